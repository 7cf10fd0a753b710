/*
 * Sends a mail over SMTP for a stored account, saves a successful send as a read mail in the
 * "sent" folder, and queues a failed send. runCatching wraps the whole call, so every failure,
 * including a missing account or password, comes back as a failed Result instead of being thrown.
 * The sent flag tells an SMTP failure apart from a failure to save the sent copy, and only an SMTP
 * failure is queued.
 */
package de.renvilio.mailapppro.domain.usecase

import de.renvilio.mailapppro.data.local.dao.MailDao
import de.renvilio.mailapppro.data.local.dao.SendQueueDao
import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.data.local.entity.SendQueueEntity
import de.renvilio.mailapppro.data.remote.SmtpService
import de.renvilio.mailapppro.data.repository.AccountRepository
import javax.inject.Inject

class SendMailUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
    private val smtpService: SmtpService,
    private val sendQueueDao: SendQueueDao,
    private val mailDao: MailDao,
) {
    suspend operator fun invoke(
        accountId: Long,
        to: List<String>,
        cc: List<String>,
        bcc: List<String>,
        subject: String,
        body: String,
        attachments: List<String> = emptyList(),
    ): Result<Unit> = runCatching {
        // error() throws IllegalStateException, which runCatching turns into a failed Result
        // before anything is sent or queued.
        val account = accountRepository.getAccount(accountId)
            ?: error("Konto nicht gefunden")
        val password = accountRepository.getPassword(accountId)
            ?: error("Kein Passwort gespeichert")

        // sent becomes true only after send returns, so an exception from mailDao.insert is
        // rethrown without queueing an already delivered mail.
        var sent = false
        try {
            smtpService.send(account, password, to, cc, bcc, subject, body, attachments)
            sent = true
            // In "Gesendet" speichern
            mailDao.insert(
                MailEntity(
                    accountId = accountId,
                    folder = "sent",
                    uid = System.currentTimeMillis(),
                    subject = subject,
                    fromAddr = account.emailAddress,
                    toAddr = to.joinToString(","),
                    ccAddr = cc.joinToString(","),
                    bccAddr = bcc.joinToString(","),
                    date = System.currentTimeMillis(),
                    body = body,
                    isRead = true,
                    sentViaAccount = account.displayName,
                )
            )
        } catch (e: Exception) {
            // Schon zugestellt: nicht erneut einreihen
            if (sent) throw e
            // Bei Fehler → in Warteschlange stellen
            sendQueueDao.insert(
                SendQueueEntity(
                    accountId = accountId,
                    toAddr = to.joinToString(","),
                    ccAddr = cc.joinToString(","),
                    bccAddr = bcc.joinToString(","),
                    subject = subject,
                    body = body,
                    lastError = e.message,
                )
            )
            // Rethrowing after queueing keeps the original exception in the failed Result.
            throw e
        }
    }
}
