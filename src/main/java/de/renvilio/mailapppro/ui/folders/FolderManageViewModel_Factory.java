/*
 * Builds FolderManageViewModel instances for Dagger from a folder repository provider and an
 * account repository provider. The constructor or the static create method stores both providers.
 * Every get() resolves them and hands the results to newInstance, which calls the view model
 * constructor.
 */
package de.renvilio.mailapppro.ui.folders;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.repository.AccountRepository;
import de.renvilio.mailapppro.data.repository.FolderRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FolderManageViewModel_Factory implements Factory<FolderManageViewModel> {
  private final Provider<FolderRepository> folderRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  public FolderManageViewModel_Factory(
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.folderRepositoryProvider = folderRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public FolderManageViewModel get() {
    // Providers are resolved in constructor-parameter order, folder repository first and then
    // account repository. Both are fetched on every call, so each new view model gets whatever its
    // providers return at that moment.
    return newInstance(folderRepositoryProvider.get(), accountRepositoryProvider.get());
  }

  public static FolderManageViewModel_Factory create(
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new FolderManageViewModel_Factory(folderRepositoryProvider, accountRepositoryProvider);
  }

  // Calls the constructor directly with no provider lookup, for callers that already hold both
  // repositories.
  public static FolderManageViewModel newInstance(FolderRepository folderRepository,
      AccountRepository accountRepository) {
    return new FolderManageViewModel(folderRepository, accountRepository);
  }
}
