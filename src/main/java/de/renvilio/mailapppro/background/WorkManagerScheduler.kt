/*
 * Turns AppSettings into the one unique periodic WorkManager job that runs SyncWorker. It cancels
 * that job when auto-fetch is off or the interval is not positive. Both paths use
 * SyncWorker.WORK_NAME.
 */
package de.renvilio.mailapppro.background

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import de.renvilio.mailapppro.domain.model.AppSettings
import java.util.concurrent.TimeUnit

/**
 * Plant bzw. startet den periodischen Sync anhand der Einstellungen.
 */
object WorkManagerScheduler {

    fun schedule(context: Context, settings: AppSettings) {
        try {
            val wm = WorkManager.getInstance(context)
            // Intervall 0 oder Auto-Fetch aus -> Planung abbrechen
            if (!settings.autoFetch || settings.fetchIntervalMinutes <= 0) {
                wm.cancelUniqueWork(SyncWorker.WORK_NAME)
                return
            }
            // WorkManager erzwingt mindestens 15 Minuten Intervall für PeriodicWork
            val interval = settings.fetchIntervalMinutes.coerceAtLeast(15).toLong()
            // The first run also waits one full interval; a 5-minute setting becomes 15 minutes of
            // delay and 15 minutes of period.
            val request = PeriodicWorkRequestBuilder<SyncWorker>(
                interval, TimeUnit.MINUTES
            ).setInitialDelay(interval, TimeUnit.MINUTES)
             .build()

            // UPDATE swaps the request of an existing job in place, so repeated calls keep a
            // single job instead of stacking duplicates.
            wm.enqueueUniquePeriodicWork(
                SyncWorker.WORK_NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                request
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(SyncWorker.WORK_NAME)
    }
}
