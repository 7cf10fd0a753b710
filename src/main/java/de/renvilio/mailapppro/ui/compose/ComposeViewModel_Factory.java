/*
 * Supplies ComposeViewModel objects for injection from four providers: the account, mail and send
 * queue repositories plus a SendMailUseCase. The providers are stored once, through the
 * constructor or create. get resolves all four and delegates to newInstance, which calls the view
 * model constructor.
 */
package de.renvilio.mailapppro.ui.compose;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.repository.AccountRepository;
import de.renvilio.mailapppro.data.repository.MailRepository;
import de.renvilio.mailapppro.data.repository.SendQueueRepository;
import de.renvilio.mailapppro.domain.usecase.SendMailUseCase;

import javax.inject.Provider;

public final class ComposeViewModel_Factory implements Factory<ComposeViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<MailRepository> mailRepositoryProvider;

  private final Provider<SendQueueRepository> sendQueueRepositoryProvider;

  /**
   * Supplies the assembled SendMailUseCase rather than its SMTP and DAO parts, so the view model
   * sends mail through the use case.
   */
  private final Provider<SendMailUseCase> sendMailUseCaseProvider;

  public ComposeViewModel_Factory(Provider<AccountRepository> accountRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider,
      Provider<SendQueueRepository> sendQueueRepositoryProvider,
      Provider<SendMailUseCase> sendMailUseCaseProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
    this.sendQueueRepositoryProvider = sendQueueRepositoryProvider;
    this.sendMailUseCaseProvider = sendMailUseCaseProvider;
  }

  @Override
  public ComposeViewModel get() {
    // Each call resolves all four providers in parameter order and returns a new view model.
    // Changing the argument order here without changing newInstance would pass the wrong objects.
    return newInstance(accountRepositoryProvider.get(), mailRepositoryProvider.get(), sendQueueRepositoryProvider.get(), sendMailUseCaseProvider.get());
  }

  public static ComposeViewModel_Factory create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider,
      Provider<SendQueueRepository> sendQueueRepositoryProvider,
      Provider<SendMailUseCase> sendMailUseCaseProvider) {
    return new ComposeViewModel_Factory(accountRepositoryProvider, mailRepositoryProvider, sendQueueRepositoryProvider, sendMailUseCaseProvider);
  }

  /**
   * Builds the view model directly when the four dependencies are already at hand, bypassing the
   * providers.
   */
  public static ComposeViewModel newInstance(AccountRepository accountRepository,
      MailRepository mailRepository, SendQueueRepository sendQueueRepository,
      SendMailUseCase sendMailUseCase) {
    return new ComposeViewModel(accountRepository, mailRepository, sendQueueRepository, sendMailUseCase);
  }
}
