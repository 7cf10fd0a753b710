/*
 * Registers ContactsViewModel in two Dagger map multibindings that share the same lazy class key.
 * BindsModule maps that key to the view model, exposed as a ViewModel. KeyModule maps it to the
 * constant true, so the key also appears in a boolean map.
 */
package de.renvilio.mailapppro.ui.contacts;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContactsViewModel_HiltModules {
  private ContactsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ContactsViewModel.class)
    public abstract ViewModel binds(ContactsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContactsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
