/*
 * Supplies AccountEditViewModel objects for injection from a single account repository provider.
 * The provider is stored at construction, through either the constructor or create.
 */
package de.renvilio.mailapppro.ui.accounts;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.repository.AccountRepository;

import javax.inject.Provider;

public final class AccountEditViewModel_Factory implements Factory<AccountEditViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  public AccountEditViewModel_Factory(Provider<AccountRepository> accountRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public AccountEditViewModel get() {
    // The provider is resolved on each call and a new view model is returned each time, so this
    // factory never shares instances.
    return newInstance(accountRepositoryProvider.get());
  }

  public static AccountEditViewModel_Factory create(
      Provider<AccountRepository> accountRepositoryProvider) {
    return new AccountEditViewModel_Factory(accountRepositoryProvider);
  }

  public static AccountEditViewModel newInstance(AccountRepository accountRepository) {
    return new AccountEditViewModel(accountRepository);
  }
}
