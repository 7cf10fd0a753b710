/*
 * Builds SendMailUseCase objects for dependency injection from four providers: an account
 * repository, an SMTP service, a send queue DAO and a mail DAO. The providers are stored once,
 * through either the constructor or the static create method. Each get call then resolves all four
 * and passes them to newInstance, which calls the use case constructor. Because providers are held
 * rather than their values, the dependencies are looked up again on every get.
 */
package de.renvilio.mailapppro.domain.usecase;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.local.dao.MailDao;
import de.renvilio.mailapppro.data.local.dao.SendQueueDao;
import de.renvilio.mailapppro.data.remote.SmtpService;
import de.renvilio.mailapppro.data.repository.AccountRepository;

import javax.inject.Provider;

public final class SendMailUseCase_Factory implements Factory<SendMailUseCase> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<SmtpService> smtpServiceProvider;

  private final Provider<SendQueueDao> sendQueueDaoProvider;

  private final Provider<MailDao> mailDaoProvider;

  public SendMailUseCase_Factory(Provider<AccountRepository> accountRepositoryProvider,
      Provider<SmtpService> smtpServiceProvider, Provider<SendQueueDao> sendQueueDaoProvider,
      Provider<MailDao> mailDaoProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.smtpServiceProvider = smtpServiceProvider;
    this.sendQueueDaoProvider = sendQueueDaoProvider;
    this.mailDaoProvider = mailDaoProvider;
  }

  @Override
  public SendMailUseCase get() {
    // Providers are queried left to right in constructor-parameter order, and a new use case is
    // returned on each call. Whether the dependencies themselves are shared depends on the
    // providers.
    return newInstance(accountRepositoryProvider.get(), smtpServiceProvider.get(), sendQueueDaoProvider.get(), mailDaoProvider.get());
  }

  public static SendMailUseCase_Factory create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<SmtpService> smtpServiceProvider, Provider<SendQueueDao> sendQueueDaoProvider,
      Provider<MailDao> mailDaoProvider) {
    return new SendMailUseCase_Factory(accountRepositoryProvider, smtpServiceProvider, sendQueueDaoProvider, mailDaoProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build the use case without going through
   * providers.
   */
  public static SendMailUseCase newInstance(AccountRepository accountRepository,
      SmtpService smtpService, SendQueueDao sendQueueDao, MailDao mailDao) {
    return new SendMailUseCase(accountRepository, smtpService, sendQueueDao, mailDao);
  }
}
