/*
 * Sets up the Hilt application so WorkManager creates workers through the injected
 * HiltWorkerFactory, which lets workers such as SyncWorker receive their constructor dependencies.
 */
package de.renvilio.mailapppro

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * Hilt-Application mit Hilt-WorkManager-Integration; stellt WorkManager die
 * HiltWorkerFactory zur Verfügung.
 */
@HiltAndroidApp(Application::class)
class MailAppProApplication : Hilt_MailAppProApplication(), Configuration.Provider {

    @Inject lateinit var workerFactory: HiltWorkerFactory

    /**
     * A new configuration is built on each access, and it reads the lateinit workerFactory, so
     * reading it before Hilt has injected the field throws.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        super.onCreate()
    }
}
