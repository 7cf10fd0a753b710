/*
 * Supplies KeystoreHelper objects, which need no dependencies. create hands out one shared factory
 * held in a nested class, while get builds a new helper on every call.
 */
package de.renvilio.mailapppro.security;

import dagger.internal.Factory;

public final class KeystoreHelper_Factory implements Factory<KeystoreHelper> {
  @Override
  public KeystoreHelper get() {
    return newInstance();
  }

  public static KeystoreHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeystoreHelper newInstance() {
    return new KeystoreHelper();
  }

  private static final class InstanceHolder {
    private static final KeystoreHelper_Factory INSTANCE = new KeystoreHelper_Factory();
  }
}
