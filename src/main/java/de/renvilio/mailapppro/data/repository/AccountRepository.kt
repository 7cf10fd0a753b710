package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.security.AccountDefaults
import de.renvilio.mailapppro.security.CredentialStore
import de.renvilio.mailapppro.data.local.dao.AccountDao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Vermittelt zwischen Room-[AccountDao] (Metadaten) und [CredentialStore]
 * (Passwörter).
 *
 * Domain-Objekte ([Account]) enthalten KEIN Passwort; das Passwort
 * eines gespeicherten Kontos wird separat über [getPassword] abgefragt.
 */
@Singleton
open class AccountRepository @Inject constructor(
    private val dao: AccountDao,
    private val credentialStore: CredentialStore,
) {
    fun observeAccounts(): Flow<List<Account>> =
        AccountRepositoryObserveAccountsInlinedMapClosure(dao.observeAll())

    suspend fun getAccounts(): List<Account> =
        dao.getAll().map { it.toDomain() }

    suspend fun getAccount(id: Long): Account? =
        dao.getById(id)?.toDomain()

    suspend fun getDefaultAccount(): Account? =
        dao.getDefault()?.toDomain()

    /**
     * Neues Konto anlegen. Der Datensatz wird in Room eingefügt, danach wird
     * [password] unter der neuen id in den [CredentialStore] geschrieben.
     */
    suspend fun saveAccount(account: Account, password: String): Long {
        // Runs before the insert so that only the earlier default flags are cleared and the new
        // account remains the default.
        if (account.isDefault) dao.clearDefaults()
        val id = dao.insert(account.toEntity())
        // Uses the id returned by the insert, so this must come after it.
        credentialStore.savePassword(accountId = id, password = password)
        // Every save overwrites the shared defaults with this account's settings.
        credentialStore.saveAccountDefaults(account.toDefaults(password))
        return id
    }

    /**
     * Bestehendes Konto aktualisieren. Ist [password] null, bleibt das
     * hinterlegte Passwort unverändert.
     */
    suspend fun updateAccount(account: Account, password: String? = null) {
        if (account.isDefault) dao.clearDefaults()
        dao.update(account.toEntity())
        if (password != null) {
            credentialStore.savePassword(accountId = account.id, password = password)
        }
        // Defaults spiegeln; ohne neues Passwort das bereits hinterlegte verwenden.
        val pw = password ?: credentialStore.getPassword(account.id).orEmpty()
        credentialStore.saveAccountDefaults(account.toDefaults(pw))
    }

    /** Aktuelle Ungelesen-Zahl des Kontos setzen. */
    suspend fun setUnreadCount(accountId: Long, count: Int) {
        dao.setUnreadCount(accountId, count)
    }

    /**
     * Inbox-Sync-Zustand (UIDVALIDITY + höchste UID) eines Kontos, oder null,
     * wenn das Konto nicht existiert.
     */
    suspend fun getInboxSyncState(accountId: Long): InboxSyncState? =
        dao.getById(accountId)?.let {
            InboxSyncState(uidValidity = it.inboxUidValidity, highestUid = it.inboxHighestUid)
        }

    /** Persistiert ein neues UID-Wasserzeichen (UIDVALIDITY + höchste gesehene UID). */
    suspend fun saveInboxSyncState(accountId: Long, uidValidity: Long, highestUid: Long) {
        dao.updateInboxSyncState(accountId, uidValidity, highestUid)
    }

    /** Persistiert die Kontoreihenfolge. [orderedIds] in Zielreihenfolge. */
    suspend fun reorder(orderedIds: List<Long>) {
        // Each id gets its zero-based position, e.g. [7, 3] sets 7 to 0 and 3 to 1. Ids not in the
        // list keep their old index.
        orderedIds.forEachIndexed { index, id -> dao.setOrderIndex(id, index) }
    }

    suspend fun deleteAccount(account: Account) {
        // If the row is missing, nothing is deleted here, but the stored password is still
        // removed.
        dao.getById(account.id)?.let { dao.delete(it) }
        // Passwort mitlöschen.
        credentialStore.deletePassword(account.id)
    }

    /** Hinterlegtes Passwort des Kontos, oder null, falls keines gespeichert ist. */
    open fun getPassword(accountId: Long): String? = credentialStore.getPassword(accountId)

    /** Allgemeine (kontoübergreifende) Defaults; ohne gespeicherte Defaults aus dem letzten Konto abgeleitet. */
    suspend fun getAccountDefaults(): AccountDefaults? {
        credentialStore.getAccountDefaults()?.let { return it }
        // Falls back to the last account that getAccounts returns. With no accounts, there are no
        // defaults.
        val account = getAccounts().lastOrNull() ?: return null
        return account.toDefaults(credentialStore.getPassword(account.id).orEmpty())
    }

    private fun Account.toDefaults(pw: String): AccountDefaults =
        AccountDefaults(
            password = pw,
            imapServer = imapServer,
            imapPort = imapPort,
            smtpServer = smtpServer,
            smtpPort = smtpPort,
            useSsl = useSsl,
            acceptAllCerts = acceptAllCerts,
        )

}
