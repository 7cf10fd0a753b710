package de.renvilio.mailapppro

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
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
    val greenMail = GreenMail(arrayOf(ServerSetupTest.SMTPS, ServerSetupTest.IMAPS)).apply {
        start()
        setUser(EMAIL, EMAIL, PASSWORD)
    }

    fun deliver(subject: String, body: String = "Hallo", from: String = "absender@example.org") {
        val msg = GreenMailUtil.createTextEmail(EMAIL, from, subject, body, ServerSetupTest.SMTPS)
        greenMail.userManager.getUser(EMAIL).deliver(msg)
    }

    fun stop() = greenMail.stop()

    companion object {
        const val EMAIL = "nutzer@localhost"
        const val PASSWORD = "geheim"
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
    val db = DatabaseModule.provideDatabase(context)
    val imapService = ImapService()
    val accounts = AccountRepository(db.accountDao(), CredentialStore(context, KeystoreHelper()))
    val mails = MailRepository(db.mailDao(), imapService, accounts)
    val settings = SettingsRepository(db.settingsDao(), db.trustedSenderDao())
    val sync = SyncUseCase(accounts, mails, settings, imapService)
    val send = SendMailUseCase(accounts, SmtpService(), db.sendQueueDao(), db.mailDao())
}

/** Waits until a node with [text] shows (substring match). */
fun androidx.compose.ui.test.junit4.ComposeTestRule.waitForText(text: String, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) {
        onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

fun appRule() = androidx.compose.ui.test.junit4.createEmptyComposeRule()

/**
 * Drives MainActivity through its semantics tree without the compose test rule, so that the screen's
 * coroutines run on the app's own main dispatcher, as on a device.
 */
class AppDriver {
    private val scenario = androidx.test.core.app.ActivityScenario.launch(de.renvilio.mailapppro.ui.home.MainActivity::class.java)

    private fun nodes(): List<SemanticsNode> {
        var root: SemanticsNode? = null
        scenario.onActivity { a ->
            val content = a.findViewById<android.view.ViewGroup>(android.R.id.content)!!
            val owner = (content.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest
            root = owner.semanticsOwner.rootSemanticsNode
        }
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return all(root!!)
    }

    private fun SemanticsNode.label() = (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)).joinToString(" ")

    private fun pump() = repeat(5) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(5) }

    fun waitFor(text: String, timeoutMs: Long = 15_000) {
        val end = System.currentTimeMillis() + timeoutMs
        while (nodes().none { text in it.label() }) {
            check(System.currentTimeMillis() < end) { "\"$text\" not shown: " + nodes().map { it.label() }.filter { it.isNotBlank() } }
            pump()
        }
    }

    fun click(text: String) {
        pump()
        nodes().first { text in it.label() && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        pump()
    }

    fun type(label: String, value: String) {
        pump()
        nodes().first { label in it.label() && SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString(value))
        pump()
    }

    fun toggle(index: Int) {
        pump()
        nodes().filter { SemanticsProperties.ToggleableState in it.config }[index].config[SemanticsActions.OnClick].action!!()
        pump()
    }
}
