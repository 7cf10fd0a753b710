/*
 * Sends mail and tests the outgoing login over SMTP with JavaMail. Both public methods build a
 * fresh Session from the account's server, port and SSL flag through buildSession, open a
 * Transport for the same protocol, connect with the user name and the password passed in, and
 * close the transport in a finally block. Both run on Dispatchers.IO. The password is only passed
 * to connect and is not kept in the class.
 */
package de.renvilio.mailapppro.data.remote

import de.renvilio.mailapppro.domain.model.Account
import java.io.File
import java.util.Date
import java.util.Properties
import javax.inject.Inject
import javax.inject.Singleton
import javax.mail.Message
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Versand über SMTP (SSL je nach Konto), analog zu [ImapService]. */
@Singleton
open class SmtpService @Inject constructor() {

    /**
     * The protocol name also sets the property prefix. With useSsl it is "smtps", so the keys read
     * "mail.smtps.host" and so on; otherwise "mail.smtp.host".
     */
    private fun protocol(account: Account) = if (account.useSsl) "smtps" else "smtp"

    private fun buildSession(account: Account): Session {
        // Every key below is built on this prefix, so the transport opened with protocol(account)
        // reads the same settings.
        val p = "mail.${protocol(account)}"
        val props = Properties().apply {
            put("mail.transport.protocol", protocol(account))
            put("$p.host", account.smtpServer)
            put("$p.port", account.smtpPort.toString())
            put("$p.auth", "true")
            put("$p.ssl.enable", account.useSsl.toString())
            // JavaMail reads both values in milliseconds: 15 s to open the connection and 20 s for
            // each socket read.
            put("$p.connectiontimeout", "15000")
            put("$p.timeout", "20000")
            if (account.acceptAllCerts) {
                put("$p.ssl.socketFactory", trustAllSslContext().socketFactory)
                put("$p.ssl.checkserveridentity", "false")
                put("$p.ssl.trust", "*")
            }
        }
        // No Authenticator is given; the credentials go straight to Transport.connect in the
        // callers.
        return Session.getInstance(props, null)
    }

    /** Verbindungstest – wirft Exception bei Fehler */
    suspend fun testConnection(account: Account, password: String): Boolean = withContext(Dispatchers.IO) {
        // Returns true only when connect succeeds; any login or network failure comes out as the
        // JavaMail exception.
        val transport = buildSession(account).getTransport(protocol(account))
        try {
            transport.connect(account.smtpServer, account.smtpPort, account.userName, password)
            true
        } finally {
            // A failed connect leaves the transport unconnected, so close is called only after a
            // connect that worked.
            if (transport.isConnected) transport.close()
        }
    }

    /** Sendet eine Mail; [attachments] sind Dateipfade. */
    open suspend fun send(
        account: Account,
        password: String,
        to: List<String>,
        cc: List<String>,
        bcc: List<String>,
        subject: String,
        body: String,
        attachments: List<String>
    ) = withContext(Dispatchers.IO) {
        // Each send builds its own session, so changes to the account take effect on the next
        // call.
        val session = buildSession(account)
        val message = MimeMessage(session).apply {
            // The display name is encoded as UTF-8, so sender names with umlauts survive in the
            // From header.
            setFrom(InternetAddress(account.emailAddress, account.fromName, "UTF-8"))
            // Each list entry must be a single address; InternetAddress throws on an entry it
            // cannot parse, and nothing is sent then. Empty lists add no recipients.
            to.forEach { addRecipient(Message.RecipientType.TO, InternetAddress(it)) }
            cc.forEach { addRecipient(Message.RecipientType.CC, InternetAddress(it)) }
            bcc.forEach { addRecipient(Message.RecipientType.BCC, InternetAddress(it)) }
            setSubject(subject, "UTF-8")
            // The send date is the device's current time at the moment the message is built.
            sentDate = Date()
        }
        // Without attachments the body is a single UTF-8 text part. With attachments it becomes a
        // multipart: the text first, then one part per file path in list order.
        if (attachments.isEmpty()) {
            message.setText(body, "UTF-8")
        } else {
            val multipart = MimeMultipart()
            multipart.addBodyPart(MimeBodyPart().apply { setText(body, "UTF-8") })
            attachments.forEach { path -> multipart.addBodyPart(MimeBodyPart().apply { attachFile(File(path)) }) }
            message.setContent(multipart)
        }
        val transport = session.getTransport(protocol(account))
        try {
            transport.connect(account.smtpServer, account.smtpPort, account.userName, password)
            // allRecipients collects the To, Cc and Bcc addresses, so all three lists receive the
            // message.
            transport.sendMessage(message, message.allRecipients)
        } finally {
            // Closes the connection even when sendMessage throws, as in testConnection.
            if (transport.isConnected) transport.close()
        }
    }
}
