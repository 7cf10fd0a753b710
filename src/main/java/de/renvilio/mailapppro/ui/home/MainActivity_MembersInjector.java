/*
 * Fills MainActivity's settingsRepository and syncUseCase fields from two providers. injectMembers
 * fetches one value from each provider and assigns the settings repository first, then the sync
 * use case. The static inject methods each write one field directly, so they need the fields to be
 * visible within this package.
 */
package de.renvilio.mailapppro.ui.home;

import dagger.MembersInjector;

import de.renvilio.mailapppro.data.repository.SettingsRepository;
import de.renvilio.mailapppro.domain.usecase.SyncUseCase;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<SyncUseCase> syncUseCaseProvider;

  public MainActivity_MembersInjector(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SyncUseCase> syncUseCaseProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.syncUseCaseProvider = syncUseCaseProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SyncUseCase> syncUseCaseProvider) {
    return new MainActivity_MembersInjector(settingsRepositoryProvider, syncUseCaseProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Every call pulls new values from both providers, so injecting the same activity again
    // overwrites both fields.
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectSyncUseCase(instance, syncUseCaseProvider.get());
  }

  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    // Assigns the given value as is, so a null argument leaves the field null.
    instance.settingsRepository = settingsRepository;
  }

  public static void injectSyncUseCase(MainActivity instance, SyncUseCase syncUseCase) {
    instance.syncUseCase = syncUseCase;
  }
}
