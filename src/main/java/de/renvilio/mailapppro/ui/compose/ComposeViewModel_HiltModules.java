/*
 * Registers ComposeViewModel by class key. KeyModule contributes true into a map of booleans, and
 * BindsModule adds the view model into a map of ViewModel under the same key, so the two entries
 * pair up.
 */
package de.renvilio.mailapppro.ui.compose;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ComposeViewModel_HiltModules {
  private ComposeViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ComposeViewModel.class)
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
    @LazyClassKey(ComposeViewModel.class)
    public abstract ViewModel binds(ComposeViewModel vm);
  }
}
