/*
 * Declares two Dagger modules that register SentViewModel with Hilt's view model maps. BindsModule
 * exposes the injected SentViewModel as a ViewModel under its lazy class key, and KeyModule maps
 * that same key to true.
 */
package de.renvilio.mailapppro.ui.sent;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SentViewModel_HiltModules {
  private SentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SentViewModel.class)
    public abstract ViewModel binds(SentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SentViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
