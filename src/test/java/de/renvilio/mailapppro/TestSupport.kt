package de.renvilio.mailapppro

import android.content.Context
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
