/*
 * Supplies KeyModule's map entry for MailReaderViewModel to Dagger; get and provide both delegate
 * to KeyModule.provide, so the value is always true.
 */
package de.renvilio.mailapppro.ui.mailReader;

import dagger.internal.Factory;

public final class MailReaderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MailReaderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MailReaderViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class delays creating the single shared factory until create first runs, relying on JVM
   * class initialization to do it once.
   */
  private static final class InstanceHolder {
    private static final MailReaderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MailReaderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
