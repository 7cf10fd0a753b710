/*
 * Builds SentViewModel instances for Dagger from a single MailRepository provider. get resolves
 * that provider on every call and hands the result to newInstance, so each call constructs a new
 * view model.
 */
package de.renvilio.mailapppro.ui.sent;

import dagger.internal.Factory;

import de.renvilio.mailapppro.data.repository.MailRepository;

import javax.inject.Provider;

public final class SentViewModel_Factory implements Factory<SentViewModel> {
  private final Provider<MailRepository> mailRepositoryProvider;

  public SentViewModel_Factory(Provider<MailRepository> mailRepositoryProvider) {
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public SentViewModel get() {
    return newInstance(mailRepositoryProvider.get());
  }

  public static SentViewModel_Factory create(Provider<MailRepository> mailRepositoryProvider) {
    return new SentViewModel_Factory(mailRepositoryProvider);
  }

  /**
   * Used when a MailRepository is already at hand, bypassing the provider.
   */
  public static SentViewModel newInstance(MailRepository mailRepository) {
    return new SentViewModel(mailRepository);
  }
}
