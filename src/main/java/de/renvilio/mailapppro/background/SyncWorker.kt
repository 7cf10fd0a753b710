/*
 * Runs one background mail sync per WorkManager execution and announces new mail. doWork hands the
 * fetching to SyncUseCase.syncAll and reads the current settings once. Only when notifications are
 * enabled and the returned list is non-empty does it call showNotifications, which checks the
 * runtime permission, creates the channel and chooses a single or a summary notification. A failed
 * outcome or any thrown exception makes WorkManager run the job again later.
 */
package de.renvilio.mailapppro.background

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import de.renvilio.mailapppro.data.remote.ImapService
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.data.repository.MailRepository
import de.renvilio.mailapppro.data.repository.SettingsRepository
import de.renvilio.mailapppro.domain.usecase.NewMailInfo
import de.renvilio.mailapppro.domain.usecase.SyncUseCase
import kotlinx.coroutines.flow.first

/**
 * Periodischer Hintergrund-Sync. Holt neue Mails aller Konten und zeigt bei
 * konfigurierter Option eine Benachrichtigung an.
 *
 * WICHTIG: Push (IMAP IDLE) ist hier NICHT umgesetzt – WorkManager erzwingt bei
 * periodischer Ausführung mindestens 15 Minuten Intervall.
 */
@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val accountRepository: AccountRepository,
    private val mailRepository: MailRepository,
    private val settingsRepository: SettingsRepository,
    private val imapService: ImapService,
    private val syncUseCase: SyncUseCase,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            val outcome = syncUseCase.syncAll()
            // A failed outcome yields null here and ends the run with retry, while an empty list
            // still counts as success.
            val newMails = outcome.getOrNull() ?: return Result.retry()

            // first() takes one snapshot of the settings flow instead of collecting it, so the
            // worker does not suspend indefinitely.
            val settings = settingsRepository.observe().first()
            if (settings.notificationsEnabled && newMails.isNotEmpty()) {
                showNotifications(newMails)
            }
            Result.success()
        } catch (e: Exception) {
            // Exceptions from the sync, the settings read or posting notifications all lead to
            // retry, which repeats the whole sync.
            Result.retry()
        }
    }

    /**
     * Runs before every post; creating a channel that already exists under the same ID keeps the
     * settings the user changed.
     */
    private fun ensureChannel() {
        val nm = NotificationManagerCompat.from(applicationContext)
        val channel = NotificationChannel(
            CHANNEL_ID, "Neue E-Mails", NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Benachrichtigung bei neuen E-Mails"
            setShowBadge(true)
        }
        nm.createNotificationChannel(channel)
    }

    /** Bei einer neuen E-Mail eine Einzelbenachrichtigung, bei mehreren eine Sammelbenachrichtigung. */
    private fun showNotifications(mails: List<NewMailInfo>) {
        // From Android 13 on, posting requires POST_NOTIFICATIONS; without it the method returns
        // quietly although the sync itself succeeded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return

        ensureChannel()
        val nm = NotificationManagerCompat.from(applicationContext)

        if (mails.size == 1) {
            val m = mails.first()
            // The ID comes from the sender, so a later single mail from the same sender replaces
            // this notification instead of adding another.
            nm.notify(m.from.hashCode(), buildNotification(m.accountName, m.from, m.subject, m.unreadCount))
        } else {
            // Sammelbenachrichtigung mit Liste
            val text = buildString {
                // Shows at most five lines; eight mails give five lines plus "… (+3 weitere)".
                append(mails.take(5).joinToString("\n") { "${it.from}: ${it.subject}" })
                if (mails.size > 5) append("\n… (+${mails.size - 5} weitere)")
            }
            val summary = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("${mails.size} neue E-Mails")
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setNumber(mails.distinctBy { it.accountId }.sumOf { it.unreadCount })
                .build()
            // The current time cut to Int is the ID, so each summary is posted as a new
            // notification rather than replacing the previous one.
            nm.notify(System.currentTimeMillis().toInt(), summary)
        }
    }

    private fun buildNotification(accountName: String, from: String, subject: String, unreadCount: Int): Notification =
        NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_email)
            .setContentTitle("Neue E-Mail ($accountName)")
            .setContentText("$from: $subject")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setNumber(unreadCount)
            .build()

    companion object {
        const val CHANNEL_ID = "mailapp_new_mail"
        // Unique-work name that WorkManagerScheduler uses both to enqueue and to cancel the
        // periodic job.
        const val WORK_NAME = "mailapp_periodic_sync"
    }
}
