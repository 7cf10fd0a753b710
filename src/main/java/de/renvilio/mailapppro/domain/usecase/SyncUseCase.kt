package de.renvilio.mailapppro.domain.usecase

import de.renvilio.mailapppro.data.remote.ImapService
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.data.repository.MailRepository
import de.renvilio.mailapppro.data.repository.SettingsRepository
import kotlinx.coroutines.flow.first
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holt neue Mails für alle Accounts.
 *
 * SYNC-STRATEGIE (UID-basiert):
 * - Pro Account wird der INBOX-Sync-Zustand geführt
 *   (UIDVALIDITY + Highest-UID).
 * - Es werden nur Mails mit UID > highestUid vom Server geholt.
 */
@Singleton
class SyncUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
    private val mailRepository: MailRepository,
    private val settingsRepository: SettingsRepository,
    private val imapService: ImapService
) {
    /**
     * Durchsucht alle Accounts nach neuen Mails.
     * @return Result mit Liste der neuen Mails.
     */
    suspend fun syncAll(): Result<List<NewMailInfo>> = runCatching {
        val settings = settingsRepository.observe().first()
        val newMails = mutableListOf<NewMailInfo>()
        var failure: Exception? = null

        val accounts = accountRepository.getAccounts()
        for (account in accounts) {
            val password = accountRepository.getPassword(account.id) ?: continue

            val prior = accountRepository.getInboxSyncState(account.id)
            val knownUidValidity = prior?.uidValidity?.takeIf { it > 0L } ?: -1L
            // Ohne gespeicherte UID: Grenze am aktuellen Cache-Stand
            val sinceUid = prior?.highestUid?.takeIf { it > 0L }
                ?: mailRepository.getMaxUid(account.id, "INBOX")

            val before = mailRepository.countFolder(account.id, "INBOX")

            // Ein nicht erreichbares Konto hält die übrigen nicht auf
            val (remote, uidValidity) = try {
                imapService.fetchMails(
                    account = account,
                    password = password,
                    folderName = "INBOX",
                    onlyNew = false,
                    sinceUid = sinceUid,
                    knownUidValidity = knownUidValidity
                )
            } catch (e: Exception) {
                failure = failure ?: e
                continue
            }

            mailRepository.saveRemoteMails(account.id, "INBOX", remote)
            val maxRemoteUid = remote.maxOfOrNull { it.uid }
            // Neue UIDVALIDITY: die alte Höchst-UID gilt nicht mehr
            val reset = knownUidValidity != -1L && uidValidity != knownUidValidity
            val newHighest = if (reset) maxRemoteUid ?: 0L else maxOf(sinceUid, maxRemoteUid ?: sinceUid)
            accountRepository.saveInboxSyncState(account.id, uidValidity, newHighest)

            val after = mailRepository.countFolder(account.id, "INBOX")
            val newCount = (after - before).coerceAtLeast(0)

            // Unread-Zahl aus der Datenbank neu berechnen
            val unread = mailRepository.recalcUnread(account.id)
            accountRepository.setUnreadCount(account.id, unread)

            if (newCount > 0) {
                remote.takeLast(newCount).forEach { m ->
                    newMails.add(
                        NewMailInfo(account.id, account.displayName, m.from, m.subject, unread)
                    )
                }
            }
        }
        // Ohne neue Mails wird der Fehler eines Kontos gemeldet
        failure?.let { if (newMails.isEmpty()) throw it }
        newMails
    }
}
