/*
 * Dagger assisted factory through which the Hilt WorkManager integration creates SyncWorker
 * instances.
 */
package de.renvilio.mailapppro.background;

import androidx.hilt.work.WorkerAssistedFactory;
import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
