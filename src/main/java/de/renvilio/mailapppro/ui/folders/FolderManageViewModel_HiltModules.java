/*
 * Registers FolderManageViewModel under one lazy class key in two Dagger map multibindings.
 * BindsModule binds the view model into a ViewModel map, and KeyModule puts the constant true into
 * a boolean map under the same key.
 */
package de.renvilio.mailapppro.ui.folders;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FolderManageViewModel_HiltModules {
  private FolderManageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FolderManageViewModel.class)
    public abstract ViewModel binds(FolderManageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FolderManageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
