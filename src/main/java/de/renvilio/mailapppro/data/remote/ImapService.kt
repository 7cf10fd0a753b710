/*
 * Talks to an IMAP server through JavaMail. Each call builds a fresh Session from the Account,
 * opens its own Store and runs on the IO dispatcher. The finally blocks close that connection, so
 * no connection or state is shared between calls. fetchMails selects messages either by UID range
 * or all at once, based on sinceUid and a UIDVALIDITY comparison. It hands each message to
 * parseMessage, which uses extractContent to walk the MIME tree for the body text and attachment
 * metadata.
 */
package de.renvilio.mailapppro.data.remote

import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.model.Attachment
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Properties
import javax.inject.Inject
import javax.inject.Singleton
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.Message
import javax.mail.Part
import javax.mail.Session
import javax.mail.Store
import javax.mail.UIDFolder
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMultipart
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no fields; every call works on its own Session and Store, and the open members can be
 * overridden.
 */
@Singleton
open class ImapService @Inject constructor() {

    /**
     * Builds a new Session per call from the account's host, port and SSL flag, with a 15 s
     * connect and 20 s read timeout. No Authenticator is set, so credentials reach the server only
     * through Store.connect.
     */
    internal fun buildSession(account: Account): Session {
        val props = Properties().apply {
            put("mail.store.protocol", "imaps")
            put("mail.imaps.host", account.imapServer)
            put("mail.imaps.port", account.imapPort.toString())
            put("mail.imaps.ssl.enable", account.useSsl.toString())
            put("mail.imaps.connectiontimeout", "15000")
            put("mail.imaps.timeout", "20000")
            put("mail.imaps.auth", "true")
            if (account.acceptAllCerts) {
                val ssl = trustAllSslContext()
                put("mail.imaps.ssl.socketFactory", ssl.socketFactory)
                put("mail.imaps.ssl.socketFactory.class", ssl.socketFactory.javaClass.name)
                put("mail.imaps.ssl.socketFactory.port", account.imapPort.toString())
                put("mail.imaps.ssl.checkserveridentity", "false")
                put("mail.imaps.ssl.trust", "*")
            }
        }
        return Session.getInstance(props, null)
    }

    /** Verbindungstest – wirft Exception bei Fehler */
    suspend fun testConnection(account: Account, password: String): Boolean = withContext(Dispatchers.IO) {
        // Returns true only when connect succeeds; any login or network failure propagates as an
        // exception, and the finally block still closes a store that did connect.
        val session = buildSession(account)
        val store: Store = session.getStore("imaps")
        try {
            store.connect(account.imapServer, account.userName, password)
            true
        } finally {
            if (store.isConnected) store.close()
        }
    }

    /**
     * Liest Nachrichten aus einem Ordner.
     * @param knownUidValidity  Der aktuell gespeicherte UIDVALIDITY-Wert; wenn der Server
     *                          einen anderen Wert liefert (Ordner neu aufgebaut), werden
     *                          ALLE Nachrichten neu synchronisiert.
     * @return Pair aus: neueste Mails, aktueller uidValidity-Wert des Servers
     */
    suspend fun fetchMails(
        account: Account,
        password: String,
        folderName: String = "INBOX",
        onlyNew: Boolean = true,
        sinceUid: Long = 0,
        knownUidValidity: Long = -1L
    ): Pair<List<RemoteMail>, Long> = withContext(Dispatchers.IO) {
        val session = buildSession(account)
        val store = session.getStore("imaps")
        // Connect happens before the try, so a failed login throws without reaching the finally
        // block.
        store.connect(account.imapServer, account.userName, password)
        try {
            val folder = store.getFolder(folderName)
            folder.open(Folder.READ_ONLY)

            // Requires the folder to implement UIDFolder; otherwise the cast throws
            // ClassCastException.
            val uidFolder = folder as UIDFolder

            // ── UIDVALIDITY prüfen ──────────────────────────────────────────────
            // RFC 3501: Wenn sich UIDVALIDITY ändert, sind alle alten UIDs ungültig.
            // Wir erkennen das daran, dass der Server einen anderen Wert liefert als
            // der bei der letzten Synchronisation gespeichert wurde.
            val serverUidValidity: Long = runCatching { uidFolder.uidValidity }.getOrNull() ?: -1L

            // Wenn sich UIDVALIDITY geändert hat → alle Nachrichten neu holen (sinceUid = 0)
            val effectiveSinceUid = if (serverUidValidity != knownUidValidity && knownUidValidity != -1L) 0L else sinceUid
            // ────────────────────────────────────────────────────────────────────

            val messages: Array<Message> = if (effectiveSinceUid > 0) {
                // Reached only when effectiveSinceUid > 0. It drops to 0 when a stored value (not
                // -1) differs from the server's, e.g. stored 5 and server 7. An unreadable server
                // value becomes -1, which also forces a full fetch once a value is stored.
                try {
                    val uidNext = runCatching { uidFolder.uidNext }.getOrNull() ?: Int.MAX_VALUE.toLong()
                    // The range ends at UIDNEXT - 1 but never below its start: sinceUid 100 with
                    // UIDNEXT 150 gives 101..149, and UIDNEXT 101 gives 101..101. If UIDNEXT can't
                    // be read, Int.MAX_VALUE serves as the bound.
                    uidFolder.getMessagesByUID(effectiveSinceUid + 1, (uidNext - 1).coerceAtLeast(effectiveSinceUid + 1))
                } catch (e: Exception) {
                    // Fallback: alle Nachrichten holen und nach UID filtern
                    folder.messages.filterNotNull().filter {
                        // Reads the UID of every message in the folder and keeps only those above
                        // the threshold.
                        uidFolder.getUID(it) > effectiveSinceUid
                    }.toTypedArray()
                }
            } else {
                // sinceUid 0 or a changed UIDVALIDITY loads every message in the folder.
                folder.messages
            }

            // With onlyNew set, seen messages are dropped here, so the result holds only unseen
            // mail even on a full fetch.
            val result = messages.mapNotNull { msg ->
                val uid = uidFolder.getUID(msg)
                val seen = msg.flags.contains(Flags.Flag.SEEN)
                if (onlyNew && seen) return@mapNotNull null
                parseMessage(msg, uid, seen)
            }

            // The folder was opened read-only, so closing with false expunges nothing; the finally
            // block then finds the store already closed.
            folder.close(false)
            store.close()
            result to serverUidValidity
        } finally {
            if (store.isConnected) store.close()
        }
    }

    /**
     * Opens read-write to set SEEN on one UID; an unknown UID yields null from getMessageByUID and
     * nothing changes. close(true) also expunges any messages in that folder flagged as deleted.
     */
    suspend fun markSeen(account: Account, password: String, folderName: String, uid: Long) =
        withContext(Dispatchers.IO) {
            val store = buildSession(account).getStore("imaps")
            store.connect(account.imapServer, account.userName, password)
            try {
                val folder = store.getFolder(folderName)
                folder.open(Folder.READ_WRITE)
                (folder as UIDFolder).getMessageByUID(uid)?.setFlag(Flags.Flag.SEEN, true)
                folder.close(true)
                store.close()
            } finally {
                if (store.isConnected) store.close()
            }
        }

    /**
     * A missing subject becomes "(kein Betreff)" and a missing sent date becomes the current time.
     * The sender is the first address's bare email when it is an InternetAddress, else its string
     * form, else empty.
     */
    private fun parseMessage(msg: Message, uid: Long, seen: Boolean): RemoteMail {
        val subject = msg.subject ?: "(kein Betreff)"
        val from = (msg.from?.firstOrNull() as? InternetAddress)?.address ?: (msg.from?.firstOrNull()?.toString() ?: "")
        // To addresses are joined with a plain comma and are empty when absent; CC uses each
        // address's toString and stays null when absent.
        val to   = msg.getRecipients(Message.RecipientType.TO)?.joinToString(",") { (it as? InternetAddress)?.address ?: it.toString() } ?: ""
        val cc   = msg.getRecipients(Message.RecipientType.CC)?.joinToString(",")
        val date = msg.sentDate?.time ?: System.currentTimeMillis()

        val (body, isHtml, attachments) = extractContent(msg)
        return RemoteMail(uid, subject, from, to, cc, date, body, isHtml, seen, attachments)
    }

    /**
     * Walks the MIME tree depth-first starting at the message. The first text/html and the first
     * text/plain string found are kept; later ones are ignored.
     */
    private fun extractContent(msg: Message): Triple<String?, Boolean, List<Attachment>> {
        val attachments = mutableListOf<Attachment>()
        var html: String? = null
        var plain: String? = null

        fun walkPart(part: Part) {
            val content = part.content
            when {
                content is String -> {
                    when {
                        part.isMimeType("text/html") -> {
                            if (html == null) html = content
                        }
                        part.isMimeType("text/plain") -> {
                            if (plain == null) plain = content
                        }
                        else -> {
                            // String content of any other MIME type counts as plain text.
                            if (plain == null) plain = content
                        }
                    }
                }
                content is MimeMultipart -> {
                    for (i in 0 until content.count) {
                        val bp = content.getBodyPart(i)
                        // A part counts as an attachment when its disposition is attachment, or
                        // when it has a filename but no disposition. Inline parts with filenames
                        // are walked instead. Only name, size and type are recorded: an unknown
                        // size (-1) becomes 0 and a missing name becomes "anhang".
                        if (Part.ATTACHMENT.equals(bp.disposition, ignoreCase = true) || (bp.fileName != null && bp.disposition == null)) {
                            attachments.add(Attachment(bp.fileName ?: "anhang", bp.size.toLong().coerceAtLeast(0), bp.contentType))
                        } else {
                            walkPart(bp)
                        }
                    }
                }
                // Text parts whose content isn't a String, such as a stream, fall back to
                // toString, but only while no plain text has been found.
                part.isMimeType("text/*") && plain == null -> {
                    plain = content.toString()
                }
            }
        }

        walkPart(msg)

        // HTML wins over plain text. Plain text is flagged as HTML when it starts with "<" after
        // trimming, so "  <p>Hi" gives true. With neither, the body is null and not HTML.
        return when {
            html != null  -> Triple(html, true, attachments)
            plain != null -> Triple(plain, plain!!.trim().startsWith("<"), attachments)
            else          -> Triple(plain, false, attachments)
        }
    }

    /**
     * Passes this service and all arguments to ImapServiceDeleteMessagesClosure, which runs as the
     * withContext block on the IO dispatcher.
     */
    open suspend fun deleteMessages(account: Account, password: String, folderName: String, uids: List<Long>): Boolean =
        withContext(Dispatchers.IO, ImapServiceDeleteMessagesClosure(this, account, password, folderName, uids))

    /** Bytes des Anhangs [fileName], oder null, wenn Mail oder Anhang fehlen. */
    open suspend fun fetchAttachment(account: Account, password: String, folderName: String, uid: Long, fileName: String): ByteArray? =
        withContext(Dispatchers.IO, ImapServiceFetchAttachmentClosure(this, account, password, folderName, uid, fileName))

    /**
     * Same pattern as deleteMessages, with ImapServiceMoveMessageClosure receiving source folder,
     * target folder and UID.
     */
    open suspend fun moveMessage(
        account: Account, password: String,
        fromFolder: String, toFolder: String, uid: Long
    ): Boolean = withContext(Dispatchers.IO, ImapServiceMoveMessageClosure(this, account, password, fromFolder, toFolder, uid))

}

/** TLS-Kontext, der jedes Zertifikat annimmt (Konto-Option "Unsichere Zertifikate akzeptieren"). */
internal fun trustAllSslContext(): SSLContext {
    val trustAll = arrayOf<TrustManager>(object : X509TrustManager {
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
    })
    return SSLContext.getInstance("TLS").apply { init(null, trustAll, SecureRandom()) }
}
