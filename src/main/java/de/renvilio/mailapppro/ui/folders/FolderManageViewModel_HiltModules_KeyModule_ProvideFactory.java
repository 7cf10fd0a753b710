/*
 * Exposes KeyModule.provide() as a Dagger Factory<Boolean>, so get() returns true, boxed, for the
 * FolderManageViewModel key.
 */
package de.renvilio.mailapppro.ui.folders;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FolderManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FolderManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FolderManageViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class delays creating the single stateless instance until create() first runs. JVM
  // class initialisation guarantees it is built exactly once.
  private static final class InstanceHolder {
    private static final FolderManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FolderManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
