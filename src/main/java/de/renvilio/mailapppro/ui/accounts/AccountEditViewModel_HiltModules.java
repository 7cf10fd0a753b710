/*
 * Registers AccountEditViewModel under its class key in two maps. KeyModule puts true there, and
 * BindsModule binds the view model as a ViewModel under the same key.
 */
package de.renvilio.mailapppro.ui.accounts;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AccountEditViewModel_HiltModules {
  /**
   * Private constructors keep the holder and its modules from being instantiated, since every
   * member is static or abstract.
   */
  private AccountEditViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AccountEditViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AccountEditViewModel.class)
    public abstract ViewModel binds(AccountEditViewModel vm);
  }
}
