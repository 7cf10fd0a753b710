/*
 * Registers MailReaderViewModel with Hilt's view model maps through two Dagger modules.
 * BindsModule exposes the injected instance as a ViewModel under its lazy class key, and KeyModule
 * maps that same key to true.
 */
package de.renvilio.mailapppro.ui.mailReader;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MailReaderViewModel_HiltModules {
  private MailReaderViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MailReaderViewModel.class)
    public abstract ViewModel binds(MailReaderViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MailReaderViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
