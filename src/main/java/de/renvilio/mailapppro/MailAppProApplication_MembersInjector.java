/*
 * Sets the workerFactory field of a MailAppProApplication. injectMembers takes a HiltWorkerFactory
 * from the provider held since construction and hands it to the static injectWorkerFactory, which
 * does the assignment.
 */
package de.renvilio.mailapppro;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MailAppProApplication_MembersInjector implements MembersInjector<MailAppProApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public MailAppProApplication_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<MailAppProApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new MailAppProApplication_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(MailAppProApplication instance) {
    // get() runs on every injectMembers call, so the provider decides whether the factory instance
    // is shared.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  // Being static, it needs no injector instance, only a factory already resolved.
  public static void injectWorkerFactory(MailAppProApplication instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
