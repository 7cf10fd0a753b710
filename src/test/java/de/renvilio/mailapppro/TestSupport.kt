/*
 * Shared helpers for the Robolectric tests. MailServer runs GreenMail with IMAPS and SMTPS and
 * builds messages straight into one user's mailbox. AppGraph wires the app's repositories and use
 * cases by hand, and AppDriver launches MainActivity and acts on Compose semantics nodes across
 * all windows. A typical test builds a MailServer, saves MailServer.account() through
 * AppGraph.accounts and then drives the UI. Every AppDriver action pumps the main looper before
 * and after, and lookups poll for up to 15 seconds. When a lookup fails, the error lists the
 * labels on screen.
 */
package de.renvilio.mailapppro

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.robolectric.Shadows
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.icegreen.greenmail.server.AbstractServer
import com.icegreen.greenmail.util.GreenMail
import java.util.Date
import java.util.Properties
import javax.mail.Message
import javax.mail.Part
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import com.icegreen.greenmail.util.ServerSetupTest
import de.renvilio.mailapppro.data.local.DatabaseModule
import de.renvilio.mailapppro.data.remote.ImapService
import de.renvilio.mailapppro.data.remote.SmtpService
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.data.repository.MailRepository
import de.renvilio.mailapppro.data.repository.SettingsRepository
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.usecase.SendMailUseCase
import de.renvilio.mailapppro.domain.usecase.SyncUseCase
import de.renvilio.mailapppro.security.CredentialStore
import de.renvilio.mailapppro.security.KeystoreHelper

/** GreenMail (IMAPS + SMTPS on localhost) with one user. */
class MailServer {
    /**
     * Starts on construction and binds GreenMail's fixed test ports, so one instance must be
     * stopped before the next is built. The login name is the address itself.
     */
    val greenMail = GreenMail(arrayOf(ServerSetupTest.SMTPS, ServerSetupTest.IMAPS)).apply {
        start()
        setUser(EMAIL, EMAIL, PASSWORD)
    }

    /** Delivers a mail to the user's inbox; [minute] orders the sent dates, an [attachment] makes it multipart, [cc] adds a copy recipient. */
    fun deliver(
        subject: String, body: String = "Hallo", from: String = "absender@example.org", minute: Int = 0,
        html: Boolean = false, attachment: Pair<String, ByteArray>? = null, cc: String? = null
    ) {
        val msg = MimeMessage(Session.getInstance(Properties())).apply {
            setFrom(InternetAddress(from))
            setRecipients(Message.RecipientType.TO, EMAIL)
            cc?.let { setRecipients(Message.RecipientType.CC, it) }
            setSubject(subject)
            // Adds 60,000 ms per minute to a fixed base. For example, minute 3 gives base +
            // 180,000 ms, so higher minutes sort as later mails.
            sentDate = Date(1_700_000_000_000L + minute * 60_000L)
        }
        val text = MimeBodyPart().apply { if (html) setContent(body, "text/html; charset=utf-8") else setText(body) }
        // The body is always wrapped in a multipart. An attachment only adds a second part, with
        // octet-stream content and attachment disposition.
        if (attachment == null) msg.setContent(MimeMultipart(text)) else msg.setContent(MimeMultipart(text, MimeBodyPart().apply {
            setContent(attachment.second, "application/octet-stream"); fileName = attachment.first; disposition = Part.ATTACHMENT
        }))
        // saveChanges fills in derived headers, such as the content type and message id, before
        // the message is stored.
        msg.saveChanges()
        // Stores the message straight into the user's mailbox and bypasses SMTP.
        greenMail.userManager.getUser(EMAIL).deliver(msg)
    }

    fun createFolder(name: String) =
        greenMail.managers.imapHostManager.createMailbox(greenMail.userManager.getUser(EMAIL), name)

    /**
     * Subjects come back in the folder's stored message order.
     */
    fun subjects(folder: String): List<String> =
        greenMail.managers.imapHostManager.getFolder(greenMail.userManager.getUser(EMAIL), folder).messages.map { it.mimeMessage.subject }

    /** The IMAP client connections the server holds open. */
    fun imapConnections() =
        (AbstractServer::class.java.getDeclaredField("handlers").apply { isAccessible = true }.get(greenMail.imaps) as Collection<*>).size

    fun stop() = greenMail.stop()

    companion object {
        const val EMAIL = "nutzer@localhost"
        const val PASSWORD = "geheim"
        // Matches the user set up above. acceptAllCerts lets the client accept the certificate
        // GreenMail presents over SSL.
        fun account(name: String = "Testkonto") = Account(
            displayName = name, emailAddress = EMAIL, userName = EMAIL,
            imapServer = "localhost", imapPort = ServerSetupTest.IMAPS.port,
            smtpServer = "localhost", smtpPort = ServerSetupTest.SMTPS.port,
            useSsl = true, acceptAllCerts = true
        )
    }
}

/** The app's own classes over the app's own database file, wired as Hilt wires them. */
class AppGraph(val context: Context = ApplicationProvider.getApplicationContext()) {
    /**
     * These instances are separate from the ones Hilt gives the app. They share data with the
     * running app only through storage, such as the database and the credential store.
     */
    val db = DatabaseModule.provideDatabase(context)
    val imapService = ImapService()
    val accounts = AccountRepository(db.accountDao(), CredentialStore(context, KeystoreHelper()))
    val mails = MailRepository(db.mailDao(), imapService, accounts)
    val settings = SettingsRepository(db.settingsDao(), db.trustedSenderDao())
    val sync = SyncUseCase(accounts, mails, settings, imapService)
    val send = SendMailUseCase(accounts, SmtpService(), db.sendQueueDao(), db.mailDao())
}

/**
 * Drives MainActivity through the semantics trees of its windows (dialogs included) without the compose
 * test rule, so that the screens' coroutines run on the app's own main dispatcher, as on a device.
 */
class AppDriver {
    /**
     * Launching happens on construction, so creating an AppDriver starts the activity.
     */
    val scenario = androidx.test.core.app.ActivityScenario.launch(de.renvilio.mailapppro.ui.home.MainActivity::class.java)

    /**
     * Lists every window's root view through WindowManagerGlobal via reflection and searches each
     * view tree depth-first for Compose roots. The list is reversed so the last-added window, such
     * as a dialog, comes first.
     */
    private fun roots(): List<ViewRootForTest> {
        val wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val names = wmg.javaClass.getMethod("getViewRootNames").invoke(wmg) as Array<*>
        fun find(v: View): List<ViewRootForTest> =
            if (v is ViewRootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it)) } }.orEmpty()
        return names.flatMap { find(wmg.javaClass.getMethod("getRootView", String::class.java).invoke(wmg, it) as View) }.reversed()
    }

    /** All nodes, the topmost window (an open dialog) first. */
    fun nodes(): List<SemanticsNode> {
        // Pre-order: each node comes before its children.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return roots().flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /**
     * Joins text, content description and editable text with spaces. Lookups test for a substring,
     * so "Dunkel" matches any label containing it.
     */
    fun SemanticsNode.label() = (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)).joinToString(" ")

    /**
     * Five rounds that each advance the main looper by 20 ms and sleep 5 ms of real time, so work
     * on other threads can finish between rounds.
     */
    fun pump() = repeat(5) { Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) }

    fun shows(text: String) = nodes().any { text in it.label() }

    fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // Throws IllegalStateException, naming the condition and listing the non-blank labels
            // on screen.
            check(System.currentTimeMillis() < end) { "$what: " + nodes().map { it.label() }.filter { it.isNotBlank() } }
            pump()
        }
    }

    fun waitFor(text: String) = waitUntil("\"$text\" not shown") { shows(text) }

    fun waitGone(text: String) = waitUntil("\"$text\" still shown") { !shows(text) }

    /** The [index]th node showing [text] with [action]; waits for it and scrolls a list to it. */
    fun node(text: String, index: Int = 0, action: SemanticsPropertyKey<*>): SemanticsNode {
        val end = System.currentTimeMillis() + 15_000
        // Counts scroll rounds. Rounds 0–19 scroll by +600 and rounds 20–39 by −600, then the
        // cycle repeats, sweeping the first scrollable node in nodes() order.
        var step = 0
        while (true) {
            // A node matches only if its label contains the text and it carries the requested
            // action. index chooses among matches in nodes() order.
            nodes().filter { text in it.label() && action in it.config }.getOrNull(index)?.let { return it }
            check(System.currentTimeMillis() < end) { "\"$text\" not found: " + nodes().map { it.label() }.filter { it.isNotBlank() } }
            // Down through a lazy list, then back up.
            nodes().firstOrNull { SemanticsActions.ScrollBy in it.config }?.let { list ->
                list.config[SemanticsActions.ScrollBy].action!!(0f, if (step++ % 40 < 20) 600f else -600f)
            }
            pump()
        }
    }

    fun click(text: String, index: Int = 0) {
        pump()
        // Runs the node's click action directly instead of sending touch events.
        node(text, index, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!()
        pump()
    }

    fun longClick(text: String) {
        pump()
        node(text, 0, SemanticsActions.OnLongClick).config[SemanticsActions.OnLongClick].action!!()
        pump()
    }

    fun type(label: String, value: String) {
        pump()
        node(label, 0, SemanticsActions.SetText).config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        pump()
    }

    fun toggle(index: Int) {
        // Index counts toggleable nodes in nodes() order, so an open dialog's switches come first.
        // Waiting for more than index of them avoids an out-of-range lookup while the screen
        // composes.
        waitUntil("switch $index") { nodes().count { SemanticsProperties.ToggleableState in it.config } > index }
        pump()
        nodes().filter { SemanticsProperties.ToggleableState in it.config }[index].config[SemanticsActions.OnClick].action!!()
        pump()
    }
}
