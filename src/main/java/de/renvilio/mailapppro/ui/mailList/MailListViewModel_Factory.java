/*
 * Builds MailListViewModel instances for Dagger from four providers: mail, account, folder and
 * settings repositories. The constructor or the static create method stores them. Each get()
 * resolves all four and passes them to newInstance, which forwards them to the MailListViewModel
 * constructor in the same order.
 */
package de.renvilio.mailapppro.ui.mailList;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.repository.AccountRepository;
import de.renvilio.mailapppro.data.repository.FolderRepository;
import de.renvilio.mailapppro.data.repository.MailRepository;
import de.renvilio.mailapppro.data.repository.SettingsRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MailListViewModel_Factory implements Factory<MailListViewModel> {
  // Providers are kept unresolved until get() runs, so building the factory does not yet create
  // any repository.
  private final Provider<MailRepository> mailRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<FolderRepository> folderRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public MailListViewModel_Factory(Provider<MailRepository> mailRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.mailRepositoryProvider = mailRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.folderRepositoryProvider = folderRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public MailListViewModel get() {
    // Providers are queried in the order mail, account, folder, settings, matching newInstance's
    // parameters. Every call yields a separate view model, and each provider is asked again.
    return newInstance(mailRepositoryProvider.get(), accountRepositoryProvider.get(), folderRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static MailListViewModel_Factory create(
      Provider<MailRepository> mailRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MailListViewModel_Factory(mailRepositoryProvider, accountRepositoryProvider, folderRepositoryProvider, settingsRepositoryProvider);
  }

  // Calls the constructor directly with no provider lookups. Callers that already hold all four
  // repositories can build the view model without a factory.
  public static MailListViewModel newInstance(MailRepository mailRepository,
      AccountRepository accountRepository, FolderRepository folderRepository,
      SettingsRepository settingsRepository) {
    return new MailListViewModel(mailRepository, accountRepository, folderRepository, settingsRepository);
  }
}
