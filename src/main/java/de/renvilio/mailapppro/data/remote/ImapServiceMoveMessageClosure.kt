/*
 * Moves one message, found by UID, between two IMAP folders by copying it, flagging the source
 * message deleted and expunging. It returns false if the UID is absent and true after the move.
 * The finally block closes the store if an exception escapes.
 */
package de.renvilio.mailapppro.data.remote

import de.renvilio.mailapppro.domain.model.Account
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.UIDFolder
import kotlinx.coroutines.CoroutineScope

internal class ImapServiceMoveMessageClosure(
    private val service: ImapService,
    private val account: Account,
    private val password: String,
    private val fromFolder: String,
    private val toFolder: String,
    private val uid: Long
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val session = service.buildSession(account)
        val store = session.getStore("imaps")
        store.connect(account.imapServer, account.userName, password)
        try {
            val src = store.getFolder(fromFolder)
            val dst = store.getFolder(toFolder)
            src.open(Folder.READ_WRITE)
            // The target folder is created before the UID lookup, so a missing message can still
            // leave a new empty folder behind.
            if (!dst.exists()) dst.create(Folder.HOLDS_MESSAGES)
            dst.open(Folder.READ_WRITE)
            val msg = (src as UIDFolder).getMessageByUID(uid)
            if (msg == null) {
                src.close(true)
                dst.close(true)
                store.close()
                return false
            }
            // The copy comes before the delete flag, so a failed copy throws before the source
            // message is marked.
            src.copyMessages(arrayOf(msg), dst)
            msg.setFlag(Flags.Flag.DELETED, true)
            src.expunge()
            src.close(true)
            dst.close(true)
            store.close()
            return true
        } finally {
            if (store.isConnected) store.close()
        }
    }
}
