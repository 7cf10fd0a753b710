/*
 * These tests drive the real MainActivity through AppDriver and check the settings screen from end
 * to end. The first test pairs a GreenMail mailbox with a synchronous test WorkManager. It checks
 * each push or interval choice against the state and repeat interval of SyncWorker's unique work,
 * then reads the stored settings back through AppGraph and recreates the activity. The second test
 * starts and stops local update servers on the same port, so a single settings button can show
 * up-to-date, failure and newer-version outcomes. It then checks the two activities that
 * installing starts.
 */
package de.renvilio.mailapppro

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import de.renvilio.mailapppro.background.SyncWorker
import de.renvilio.mailapppro.domain.model.ThemeMode
import de.renvilio.mailapppro.stubs.UpdateServerStandIn
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = ApplicationProvider.getApplicationContext<MailAppProApplication>()
    /**
     * Built before the activity launches. The account it saves goes into the database
     * DatabaseModule provides, and the launched screens list accounts from that database.
     */
    private val app = AppGraph()

    /**
     * Returns the toggle state of every toggleable node in nodes() order, with an open dialog
     * first. Index 0 and the last index below refer to positions in this list.
     */
    private fun AppDriver.switches() =
        nodes().mapNotNull { it.config.getOrElseNullable(SemanticsProperties.ToggleableState) { null } }

    @Test
    fun settingsScheduleTheSyncReachTheListAndPersist() {
        // This must run before anything calls WorkManager.getInstance. The synchronous executor
        // lets each enqueue or cancel show up right away in work().
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Re-queries on each call and takes the newest entry for the unique name. It gives null
        // before anything is enqueued, so the conditions below use safe calls.
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(SyncWorker.WORK_NAME).get().lastOrNull() }
        val server = MailServer()
        runBlocking { app.accounts.saveAccount(MailServer.account(), MailServer.PASSWORD) }
        (1..21).forEach { server.deliver("Mail $it", minute = it) }
        with(AppDriver()) {
            // Waits for the first sync to show all 21 mails before it leaves the list.
            waitFor("21 ungelesen")
            click("Einstellungen")
            toggle(0) // Push-Benachrichtigungen aus: der Abruf nach Intervall erscheint
            click("30 Minuten")
            // Both conditions must hold: the work is enqueued and it repeats every 30 × 60,000 =
            // 1,800,000 ms.
            val every30 = { work()?.state == WorkInfo.State.ENQUEUED && work()?.periodicityInfo?.repeatIntervalMillis == TimeUnit.MINUTES.toMillis(30) }
            waitUntil("30 minutes scheduled", condition = every30)
            toggle(0) // Push an und wieder aus: das gewählte Intervall bleibt geplant
            // Each waitFor confirms the screen has switched mode before the next toggle, so the
            // toggles don't run ahead of recomposition.
            waitFor("E-Mails landen sofort")
            toggle(0)
            waitFor("Automatischer Abruf alle")
            waitUntil("30 minutes kept", condition = every30)
            click("Nur manuell")
            // Choosing manual only must cancel the unique work, not merely leave it unscheduled.
            waitUntil("sync cancelled") { work()?.state == WorkInfo.State.CANCELLED }

            // With 21 mails, the list check at the end expects two pages from this choice: 20 on
            // the first page and 1 on the second.
            click("20")
            toggle(1) // Gelöschte Elemente anzeigen
            click("System")
            click("Dunkel")
            // Looking up the label scrolls the settings list until the last switch is composed, so
            // the next line's switches().size - 1 reaches it.
            node("Anwendersymbol anzeigen", action = SemanticsActions.GetTextLayoutResult)
            toggle(switches().size - 1) // Anwendersymbol anzeigen
            waitUntil("settings saved") {
                // Reads the stored settings again on every poll. It passes only once theme,
                // deleted items and avatar-only have all been written.
                runBlocking { app.settings.get() }.let { it.themeMode == ThemeMode.DARK && it.showDeletedItems && !it.showAvatarOnly }
            }
            // Recreating destroys the activity and builds it again, so the next check sees switch
            // states loaded from storage, not held in memory.
            scenario.recreate()
            // The second-to-last switch (deleted items) must be on and the last one off.
            waitUntil("switches kept") { switches().takeLast(2) == listOf(ToggleableState.On, ToggleableState.Off) && shows("Dunkel") }

            click("Zurück")
            click("Testkonto")
            waitFor("Seite 1 / 2")
        }
        server.stop()
    }

    @Test
    fun updateCheckOffersANewerVersionAndStartsTheInstaller() {
        // These bytes are served as the APK and later compared with the downloaded file.
        val apk = "APK-Bytes".toByteArray()
        // Version code 7 with name 1.1.5 matches the installed version label checked below, so the
        // first check reports that the app is current.
        val same = UpdateServerStandIn(7, "1.1.5", apk)
        with(AppDriver()) {
            click("Einstellungen")
            node("Version 1.1.5", action = SemanticsActions.GetTextLayoutResult)
            click("Auf Aktualisierungen überprüfen")
            waitFor("Die App ist auf dem neuesten Stand.")
            click("OK")
            // With nothing listening on the port, the next check fails and shows the error dialog
            // instead.
            same.stop()
            click("Auf Aktualisierungen überprüfen")
            waitFor("Aktualisierung konnte nicht geprüft werden")
            click("OK")
            // Uses the same default port as before, now advertising a higher code and name.
            val newer = UpdateServerStandIn(8, "1.2.0", apk)
            click("Auf Aktualisierungen überprüfen")
            waitFor("Update 1.2.0 verfügbar")
            click("Herunterladen und installieren")
            // Install permission is not granted yet, so the first attempt opens the
            // unknown-sources settings. nextStartedActivity consumes that intent.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(context).nextStartedActivity.action)
            shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
            click("Herunterladen und installieren")
            // The download runs asynchronously, so this polls with peek, which leaves the intent
            // for the next line to consume.
            waitUntil("installer started") { shadowOf(context).peekNextStartedActivity() != null }
            val install = shadowOf(context).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
            // The APK is saved under cacheDir/updates with the version name in its file name.
            assertEquals("APK-Bytes", File(context.cacheDir, "updates/MailAppPro-1.2.0.apk").readText())
            newer.stop()
        }
    }
}
