/*
 * Registers the SyncWorker assisted factory in the singleton component's map of worker factories,
 * keyed by the worker's class name.
 */
package de.renvilio.mailapppro.background;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(SingletonComponent.class)
public interface SyncWorker_HiltModule {
  /**
   * The key string must match SyncWorker's fully qualified class name, because the worker factory
   * looks up entries by that name.
   */
  @Binds
  @IntoMap
  @StringKey("de.renvilio.mailapppro.background.SyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(SyncWorker_AssistedFactory factory);
}
