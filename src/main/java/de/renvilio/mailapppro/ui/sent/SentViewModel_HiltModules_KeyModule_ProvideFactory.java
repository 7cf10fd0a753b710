/*
 * Feeds KeyModule's map entry for SentViewModel to Dagger by delegating to KeyModule.provide, so
 * get and provide both return true.
 */
package de.renvilio.mailapppro.ui.sent;

import dagger.internal.Factory;

public final class SentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns one shared, stateless instance held in InstanceHolder, which is created on first use.
   */
  public static SentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SentViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
