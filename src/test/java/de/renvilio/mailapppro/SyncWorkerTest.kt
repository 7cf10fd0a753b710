/*
 * These tests run SyncWorker once at a time against a GreenMail mailbox and read the posted
 * notifications from Robolectric's NotificationManager shadow. Each test gets a fresh server and
 * AppGraph as fields, and tearDown stops the server. Accounts and settings are written through
 * AppGraph's repositories before runWorker builds the worker with the application's worker
 * factory. The last test calls WorkManagerScheduler directly and checks the interval and
 * cancellation of the unique work.
 */
package de.renvilio.mailapppro

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.testing.TestListenableWorkerBuilder
import de.renvilio.mailapppro.background.SyncWorker
import de.renvilio.mailapppro.background.WorkManagerScheduler
import java.util.concurrent.TimeUnit
import de.renvilio.mailapppro.domain.model.AppSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SyncWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<MailAppProApplication>()
    private val server = MailServer()
    private val app = AppGraph()
    /**
     * A getter, so each access lists every notification posted so far in the test, including those
     * from earlier worker runs.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    @After
    fun tearDown() = server.stop()

    /** Runs the worker as WorkManager does: created by the app's own Hilt worker factory. */
    private fun runWorker(): ListenableWorker.Result {
        // Granted on each run so the worker is allowed to post notifications.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val worker = TestListenableWorkerBuilder<SyncWorker>(context as Context).setWorkerFactory(context.workerFactory).build()
        // runBlocking waits for the worker's suspending doWork and returns its Result.
        return runBlocking { worker.doWork() }
    }

    /**
     * By default the account points at this test's GreenMail server. Tests pass a modified copy to
     * reach a different port.
     */
    private fun save(account: de.renvilio.mailapppro.domain.model.Account = MailServer.account()) =
        runBlocking { app.accounts.saveAccount(account, MailServer.PASSWORD) }

    @Test
    fun oneNewMailGivesOneNotificationWithSenderAndSubject() {
        save()
        server.deliver("Termin", from = "chef@example.org")
        assertEquals(ListenableWorker.Result.success(), runWorker())
        // single() fails if the run posted no notification or more than one.
        val n = notifications.single()
        assertEquals("Neue E-Mail (Testkonto)", n.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("chef@example.org: Termin", n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }

    @Test
    fun severalNewMailsGiveASummaryAndNotificationsOffGiveNone() {
        save()
        listOf("A", "B", "C").forEach { server.deliver(it) }
        runWorker()
        val n = notifications.single()
        assertEquals("3 neue E-Mails", n.extras.getString(NotificationCompat.EXTRA_TITLE))
        // The expanded text lists one sender: subject line per mail. C, the last one delivered,
        // must appear in it.
        assertTrue(n.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString().contains("absender@example.org: C"))

        // Stores a full AppSettings in which only notifications differ from its defaults.
        runBlocking { app.settings.update(AppSettings(notificationsEnabled = false)) }
        server.deliver("D")
        assertEquals(ListenableWorker.Result.success(), runWorker())
        // The run still succeeds, and the count stays at the one summary from the earlier run.
        assertEquals(1, notifications.size)
    }

    @Test
    fun anUnreachableServerAsksForARetry() {
        // Nothing listens on port 1, so the connection fails and the worker must ask for a retry
        // rather than report failure.
        save(MailServer.account().copy(imapPort = 1))
        assertEquals(ListenableWorker.Result.retry(), runWorker())
    }

    @Test
    fun schedulingKeepsWorkManagersMinimumAndCancelsWithoutAutoFetch() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // single() expects scheduling and cancelling to act on one entry under the unique name.
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(SyncWorker.WORK_NAME).get().single() }
        // Five minutes is below WorkManager's 15-minute minimum for periodic work, so the stored
        // repeat interval reads 15 minutes.
        WorkManagerScheduler.schedule(context, AppSettings(fetchIntervalMinutes = 5))
        assertEquals(TimeUnit.MINUTES.toMillis(15), work().periodicityInfo!!.repeatIntervalMillis)
        WorkManagerScheduler.schedule(context, AppSettings(autoFetch = false))
        assertEquals(WorkInfo.State.CANCELLED, work().state)
    }
}
