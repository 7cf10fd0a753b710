/*
 * Builds HomeViewModel instances for Dagger from five providers: account, folder, settings and
 * mail repositories plus a sync use case. The constructor or the static create method stores the
 * providers. Each get() resolves all five and passes them to newInstance, which calls the
 * HomeViewModel constructor with the same argument order.
 */
package de.renvilio.mailapppro.ui.home;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.repository.AccountRepository;
import de.renvilio.mailapppro.data.repository.FolderRepository;
import de.renvilio.mailapppro.data.repository.MailRepository;
import de.renvilio.mailapppro.data.repository.SettingsRepository;
import de.renvilio.mailapppro.domain.usecase.SyncUseCase;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // The fields hold providers rather than resolved objects, so the dependencies are looked up only
  // when get() runs, not when the factory is built.
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<FolderRepository> folderRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<MailRepository> mailRepositoryProvider;

  private final Provider<SyncUseCase> syncUseCaseProvider;

  public HomeViewModel_Factory(Provider<AccountRepository> accountRepositoryProvider,
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider,
      Provider<SyncUseCase> syncUseCaseProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.folderRepositoryProvider = folderRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
    this.syncUseCaseProvider = syncUseCaseProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are called in the order account, folder, settings, mail, sync, matching
    // newInstance's parameters. Every call builds a fresh view model and asks each provider again.
    // Whether the repositories are shared across view models depends on the providers' own
    // scoping.
    return newInstance(accountRepositoryProvider.get(), folderRepositoryProvider.get(), settingsRepositoryProvider.get(), mailRepositoryProvider.get(), syncUseCaseProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider,
      Provider<SyncUseCase> syncUseCaseProvider) {
    return new HomeViewModel_Factory(accountRepositoryProvider, folderRepositoryProvider, settingsRepositoryProvider, mailRepositoryProvider, syncUseCaseProvider);
  }

  // Calls the constructor directly with no provider lookups, for callers that already hold all
  // five dependencies. The argument order must match HomeViewModel's constructor exactly.
  public static HomeViewModel newInstance(AccountRepository accountRepository,
      FolderRepository folderRepository, SettingsRepository settingsRepository,
      MailRepository mailRepository, SyncUseCase syncUseCase) {
    return new HomeViewModel(accountRepository, folderRepository, settingsRepository, mailRepository, syncUseCase);
  }
}
