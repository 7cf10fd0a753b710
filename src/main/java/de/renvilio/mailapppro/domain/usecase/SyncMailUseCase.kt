/*
 * Pulls the mails of one folder from the IMAP server for a stored account, writes them into the
 * local mail table and then refreshes the account's unread counter. A missing account or password
 * ends the call with a failure before any network access. The result carries the number of mails
 * written, or the error.
 */
package de.renvilio.mailapppro.domain.usecase

import de.renvilio.mailapppro.data.local.dao.MailDao
import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.data.remote.ImapService
import de.renvilio.mailapppro.data.repository.AccountRepository
import javax.inject.Inject
import kotlinx.coroutines.CancellationException

class SyncMailUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
    private val mailDao: MailDao,
    private val imapService: ImapService
) {
    suspend operator fun invoke(accountId: Long, folder: String = "INBOX"): Result<Int> {
        return try {
            val account = accountRepository.getAccount(accountId)
                ?: return Result.failure(IllegalStateException("Konto nicht gefunden"))
            val password = accountRepository.getPassword(accountId)
                ?: return Result.failure(IllegalStateException("Kein Passwort gespeichert"))

            // onlyNew = false fetches the whole folder; the second value of the returned pair is
            // ignored.
            val (remoteMails, _) = imapService.fetchMails(
                account = account,
                password = password,
                folderName = folder,
                onlyNew = false
            )

            val entities = remoteMails.map { rm ->
                MailEntity(
                    accountId = accountId,
                    folder = folder,
                    uid = rm.uid,
                    subject = rm.subject,
                    fromAddr = rm.from,
                    toAddr = rm.to,
                    ccAddr = rm.cc,
                    date = rm.date,
                    body = rm.bodyText,
                    isHtml = rm.isHtml,
                    isRead = rm.seen,
                    hasAttachment = rm.attachments.isNotEmpty(),
                    attachmentInfo = rm.attachments.joinToString(";") { "${it.fileName}|${it.sizeBytes}" }
                )
            }
            mailDao.insertAll(entities)

            // Unread-Count aktualisieren
            val unread = mailDao.countUnreadByAccount(accountId)
            accountRepository.setUnreadCount(accountId, unread)

            Result.success(entities.size)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into a failed Result by the
            // Throwable catch below.
            throw e
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }
}
