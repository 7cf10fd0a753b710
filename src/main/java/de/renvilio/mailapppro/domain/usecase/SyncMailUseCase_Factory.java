/*
 * Supplies SyncMailUseCase objects for dependency injection, built from an account repository, a
 * mail DAO and an IMAP service. The providers are stored once at construction, through the
 * constructor or create. get resolves all three and hands them to newInstance.
 */
package de.renvilio.mailapppro.domain.usecase;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.local.dao.MailDao;
import de.renvilio.mailapppro.data.remote.ImapService;
import de.renvilio.mailapppro.data.repository.AccountRepository;

import javax.inject.Provider;

public final class SyncMailUseCase_Factory implements Factory<SyncMailUseCase> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<MailDao> mailDaoProvider;

  private final Provider<ImapService> imapServiceProvider;

  public SyncMailUseCase_Factory(Provider<AccountRepository> accountRepositoryProvider,
      Provider<MailDao> mailDaoProvider, Provider<ImapService> imapServiceProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.mailDaoProvider = mailDaoProvider;
    this.imapServiceProvider = imapServiceProvider;
  }

  @Override
  public SyncMailUseCase get() {
    // Each call yields a new use case. The argument order is repository, DAO, then IMAP service,
    // and it must match the use case constructor.
    return newInstance(accountRepositoryProvider.get(), mailDaoProvider.get(), imapServiceProvider.get());
  }

  public static SyncMailUseCase_Factory create(
      Provider<AccountRepository> accountRepositoryProvider, Provider<MailDao> mailDaoProvider,
      Provider<ImapService> imapServiceProvider) {
    return new SyncMailUseCase_Factory(accountRepositoryProvider, mailDaoProvider, imapServiceProvider);
  }

  /**
   * Static path for building the use case from values that are already resolved.
   */
  public static SyncMailUseCase newInstance(AccountRepository accountRepository, MailDao mailDao,
      ImapService imapService) {
    return new SyncMailUseCase(accountRepository, mailDao, imapService);
  }
}
