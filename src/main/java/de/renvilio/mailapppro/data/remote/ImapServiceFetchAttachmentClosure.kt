/*
 * Downloads one attachment's bytes from a message found by UID in a folder opened read-only. The
 * closure opens its own imaps store, looks up the message and passes it to the recursive
 * findAttachmentBytes helper, which writes any match into a shared AtomicReference. It returns
 * that reference's value, or null when nothing matched.
 */
package de.renvilio.mailapppro.data.remote

import de.renvilio.mailapppro.domain.model.Account
import java.util.concurrent.atomic.AtomicReference
import javax.mail.Folder
import javax.mail.Part
import javax.mail.UIDFolder
import javax.mail.internet.MimeMultipart
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the bytes of the attachment named `fileName` from the server,
 * walking the whole MIME tree of the message.
 */
internal class ImapServiceFetchAttachmentClosure(
    private val service: ImapService,
    private val account: Account,
    private val password: String,
    private val folderName: String,
    private val uid: Long,
    private val fileName: String
) : suspend (CoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        val session = service.buildSession(account)
        val store = session.getStore("imaps")
        store.connect(account.imapServer, account.userName, password)
        try {
            val folder = store.getFolder(folderName)
            folder.open(Folder.READ_ONLY)
            val msg = (folder as UIDFolder).getMessageByUID(uid)
            // A missing UID returns null, the same result as a message with no matching
            // attachment.
            if (msg == null) {
                folder.close(false)
                store.close()
                return null
            }
            val result = AtomicReference<ByteArray?>()
            findAttachmentBytes(msg, fileName, result)
            folder.close(false)
            store.close()
            return result.get()
        } finally {
            if (store.isConnected) store.close()
        }
    }
}

// Later matches in the tree overwrite earlier ones.
private fun findAttachmentBytes(part: Part, fileName: String, result: AtomicReference<ByteArray?>) {
    // Content that is not a MimeMultipart, including a nested message, is treated as a leaf and
    // only checked by name.
    val content = part.content
    if (content is MimeMultipart) {
        for (i in 0 until content.count) {
            val bp = content.getBodyPart(i)
            findAttachmentBytes(bp, fileName, result)
        }
    } else if (("attachment".equals(part.disposition, ignoreCase = true) || part.fileName != null) &&
        part.fileName == fileName
    ) {
        result.set(part.inputStream!!.readBytes())
    }
}
