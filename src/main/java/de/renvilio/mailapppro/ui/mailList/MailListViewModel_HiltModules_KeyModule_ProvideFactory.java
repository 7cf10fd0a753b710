/*
 * Exposes KeyModule.provide() as a Dagger Factory<Boolean>, so get() returns true, boxed, for the
 * MailListViewModel key.
 */
package de.renvilio.mailapppro.ui.mailList;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MailListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MailListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MailListViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class defers building the single stateless instance until create() first runs. JVM
  // class initialisation creates it exactly once.
  private static final class InstanceHolder {
    private static final MailListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MailListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
