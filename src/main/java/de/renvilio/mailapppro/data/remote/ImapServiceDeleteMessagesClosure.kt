/*
 * Deletes the given UIDs from one IMAP folder over its own imaps connection and returns true once
 * the expunge finishes. The finally block closes the store on any exit path, including a thrown
 * exception.
 */
package de.renvilio.mailapppro.data.remote

import de.renvilio.mailapppro.domain.model.Account
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.UIDFolder
import kotlinx.coroutines.CoroutineScope

internal class ImapServiceDeleteMessagesClosure(
    private val service: ImapService,
    private val account: Account,
    private val password: String,
    private val folderName: String,
    private val uids: List<Long>
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val session = service.buildSession(account)
        val store = session.getStore("imaps")
        store.connect(account.imapServer, account.userName, password)
        try {
            val folder = store.getFolder(folderName)
            folder.open(Folder.READ_WRITE)
            val uidFolder = folder as UIDFolder
            // A UID the server no longer has yields null and is skipped, so the result is still
            // true when some or none matched.
            uids.forEach { uid -> uidFolder.getMessageByUID(uid)?.setFlag(Flags.Flag.DELETED, true) }
            folder.expunge()
            folder.close(true)
            store.close()
            return true
        } finally {
            if (store.isConnected) store.close()
        }
    }
}
