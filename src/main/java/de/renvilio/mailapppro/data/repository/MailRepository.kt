package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.dao.MailDao
import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.data.remote.ImapService
import de.renvilio.mailapppro.data.remote.RemoteMail
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.model.DeleteMode
import de.renvilio.mailapppro.domain.model.Mail
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Lokaler Mail-Zugriff plus Speichern vom Server geladener Mails (IMAP) und
 * serverseitige Aktionen (verschieben/löschen).
 */
@Singleton
class MailRepository @Inject constructor(
    private val mailDao: MailDao,
    private val imapService: ImapService,
    private val accountRepository: AccountRepository
) {
    // --- Lokale Datenbank -----------------------------------------------------

    fun observeByFolder(accountId: Long, folder: String): Flow<List<Mail>> =
        MailRepositoryObserveByFolderInlinedMapClosure(mailDao.observeByFolder(accountId, folder))

    fun observeByFolderAllAccounts(folder: String): Flow<List<Mail>> =
        MailRepositoryObserveByFolderAllAccountsInlinedMapClosure(mailDao.observeByFolderAllAccounts(folder))

    fun observeByAccount(accountId: Long): Flow<List<Mail>> =
        MailRepositoryObserveByAccountInlinedMapClosure(mailDao.observeByAccount(accountId))

    fun observeSent(): Flow<List<Mail>> =
        MailRepositoryObserveSentInlinedMapClosure(mailDao.observeSent())

    fun observeById(id: Long): Flow<Mail?> =
        MailRepositoryObserveByIdInlinedMapClosure(mailDao.observeById(id))

    fun observeUnreadCount(accountId: Long, folder: String): Flow<Int> =
        mailDao.observeUnreadCount(accountId, folder)

    /** Paging: `limit` Mails pro Ordner ab `offset`. */
    suspend fun getPaged(accountId: Long, folder: String, limit: Int, offset: Int): List<Mail> =
        mailDao.getPaged(accountId, folder, limit, offset).map { it.toDomain() }

    suspend fun countFolder(accountId: Long, folder: String): Int =
        mailDao.countByFolder(accountId, folder)

    // --- Kontoübergreifende Ansichten (alle Konten) ---------------------------

    suspend fun getPagedByFolderAllAccounts(folder: String, limit: Int, offset: Int): List<Mail> =
        mailDao.getPagedByFolderAllAccounts(folder, limit, offset).map { it.toDomain() }

    suspend fun countFolderAllAccounts(folder: String): Int =
        mailDao.countByFolderAllAccounts(folder)

    suspend fun getPagedByAccount(accountId: Long, limit: Int, offset: Int): List<Mail> =
        mailDao.getPagedByAccount(accountId, limit, offset).map { it.toDomain() }

    suspend fun countAccount(accountId: Long): Int =
        mailDao.countByAccount(accountId)

    /**
     * A null from the DAO becomes 0L, so callers always get a number.
     */
    suspend fun getMaxUid(accountId: Long, folder: String): Long =
        mailDao.getMaxUid(accountId, folder) ?: 0L

    suspend fun getById(id: Long): Mail? = mailDao.getById(id)?.toDomain()

    /**
     * Speichert Remote-Mails lokal und liefert die Anzahl gespeicherter Zeilen.
     */
    suspend fun saveRemoteMails(accountId: Long, folder: String, remote: List<RemoteMail>): Int {
        // An empty list returns 0 without calling the DAO.
        if (remote.isEmpty()) return 0
        // For example, attachments a.pdf of 1200 bytes and b.png of 300 bytes give
        // "a.pdf|1200;b.png|300". No attachments give an empty string, which ifBlank turns into
        // null.
        val entities = remote.map { r ->
            val hasAtt = r.attachments.isNotEmpty()
            // Anhänge kompakt als "name|bytes;name|bytes", leer wird zu null.
            val attStr = r.attachments
                .joinToString(";") { "${it.fileName}|${it.sizeBytes}" }
                .ifBlank { null }
            // The literal arguments (0L, null, false and the trailing nulls) are the same for
            // every remote mail. Only the remote fields, hasAtt and attStr differ.
            MailEntity(
                0L,
                accountId,
                folder,
                r.uid,
                r.subject,
                r.from,
                r.to,
                r.cc,
                null,
                r.date,
                r.bodyText,
                r.isHtml,
                r.seen,
                false,
                hasAtt,
                attStr,
                null,
                null,
                null
            )
        }
        mailDao.insertAll(entities)
        // The count is the size of the list passed to insertAll. It is not read back from the
        // database.
        return entities.size
    }

    suspend fun setRead(id: Long, read: Boolean) {
        mailDao.setRead(id, read)
    }

    suspend fun markAllRead(accountId: Long, folder: String) {
        mailDao.setReadByFolder(accountId, folder)
    }

    /**
     * This only reads the unread count for the account and writes nothing.
     */
    suspend fun recalcUnread(accountId: Long): Int = mailDao.countUnreadByAccount(accountId)

    suspend fun setImportant(ids: List<Long>, important: Boolean) {
        mailDao.setImportant(ids, important)
    }

    /**
     * Verschiebt lokal nach [newFolder].
     */
    suspend fun moveLocal(ids: List<Long>, newFolder: String) {
        mailDao.moveToFolder(ids, newFolder)
    }

    /** Verschiebt serverseitig und lokal nach [newFolder]. */
    suspend fun moveRemote(
        account: Account,
        ids: List<Long>,
        newFolder: String
    ): Result<Unit> = runCatching {
        // A missing password throws here, and runCatching turns it into a failure before any
        // server or local change.
        val password = accountRepository.getPassword(account.id)
            ?: throw IllegalStateException("Kein Passwort")
        for (id in ids) {
            // Each mail is looked up on its own so that its current folder and uid can be used.
            // Ids without a row are skipped.
            val mail = getById(id) ?: continue
            imapService.moveMessage(account, password, mail.folder, newFolder, mail.uid)
        }
        // This runs only after every server move returned without error, and it receives the full
        // id list, including skipped ids.
        moveLocal(ids, newFolder)
    }

    /**
     * Löscht die Mails.
     * - [DeleteMode.ON_SERVER]: erst auf dem Server (IMAP-Löschen), dann lokal.
     * - sonst: nur lokal aus der App.
     */
    suspend fun deleteMails(
        account: Account,
        ids: List<Long>,
        mode: DeleteMode
    ): Result<Unit> = runCatching {
        if (mode == DeleteMode.ON_SERVER) {
            val password = accountRepository.getPassword(account.id)
                ?: throw IllegalStateException("Kein Passwort")
            // Mails nach Ursprungs-Ordner gruppieren, da UIDs ordnerbezogen sind.
            // Nicht gefundene ids werden übersprungen.
            val mails = ids.mapNotNull { getById(it) }
            // For example, ids 1 and 3 in INBOX with uids 10 and 12, plus id 2 in Archive with uid
            // 5, give {INBOX=[10, 12], Archive=[5]}. That makes two deleteMessages calls.
            val uidsByFolder = mails.groupBy { it.folder }.mapValues { (_, list) -> list.map { it.uid } }
            for ((folder, uids) in uidsByFolder) {
                imapService.deleteMessages(account, password, folder, uids)
            }
        }
        // Local deletion runs in every mode. In ON_SERVER mode it is reached only if all server
        // deletes returned without error.
        mailDao.deleteByIds(ids)
    }
}
