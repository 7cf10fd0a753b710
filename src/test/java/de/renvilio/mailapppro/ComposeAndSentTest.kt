package de.renvilio.mailapppro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import de.renvilio.mailapppro.utils.ErrorMessages
import java.io.File
import javax.mail.internet.MimeMultipart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComposeAndSentTest {
    private val server = MailServer()
    private val app = AppGraph()

    @After
    fun tearDown() = server.stop()

    private fun save(account: de.renvilio.mailapppro.domain.model.Account = MailServer.account()) =
        runBlocking { app.accounts.saveAccount(account, MailServer.PASSWORD) }

    @Test
    fun newMailWithAttachmentReachesTheMailboxAndTheSentScreen() {
        save()
        val file = File.createTempFile("anhang", ".txt").apply { writeText("Zahlen und Fakten") }
        with(AppDriver()) {
            click("Neue E-Mail")
            type("An", MailServer.EMAIL)
            type("Betreff", "Bericht")
            type("Nachricht", "Siehe Anhang")
            click("Anhang hinzufügen")
            scenario.onActivity {
                val picked = shadowOf(it).nextStartedActivityForResult
                shadowOf(it).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
            waitFor(file.name)
            click("Senden")
            waitFor("Alle Posteingänge")
            val received = server.greenMail.receivedMessages.single()
            assertEquals("Bericht", received.subject)
            val attachment = (received.content as MimeMultipart).getBodyPart(1)
            assertEquals(file.name to "Zahlen und Fakten", attachment.fileName to attachment.inputStream.reader().readText())
            click("Gesendet")
            waitFor("Bericht")
            waitFor("An: ${MailServer.EMAIL}")
        }
    }

    @Test
    fun emptyToIsRefusedDraftIsSavedAndAFailedSendIsQueued() {
        save(MailServer.account().copy(smtpPort = 1))
        with(AppDriver()) {
            click("Neue E-Mail")
            type("Betreff", "Unterwegs")
            click("Senden")
            waitFor(ErrorMessages.INVALID_INPUT)
            click("Entwurf speichern")
            waitUntil("draft saved") { runBlocking { app.db.draftDao().observeAll().first() }.singleOrNull()?.subject == "Unterwegs" }
            type("An", "jemand@example.org")
            click("Senden")
            waitFor(ErrorMessages.TIMEOUT)
            assertEquals("Unterwegs", runBlocking { app.db.sendQueueDao().getAll() }.single().subject)
            assertTrue(server.greenMail.receivedMessages.isEmpty())
        }
    }

    @Test
    fun replyReplyAllAndForwardFromTheReaderArePrefilled() {
        save()
        server.deliver("Frage", body = "Wie geht es?", from = "vorsitz@example.org", cc = "kasse@example.org")
        with(AppDriver()) {
            waitFor("1 ungelesen")
            click("Alle Posteingänge")
            click("Frage")
            click("Antworten")
            waitFor("Re: Frage")
            waitFor("An vorsitz@example.org")
            click("Zurück")
            waitGone("E-Mail verfassen")
            click("Allen antworten")
            waitFor("Re: Frage")
            waitUntil("Cc prefilled") { nodes().any { it.label().startsWith("Cc ") && "kasse@example.org" in it.label() } }
            click("Zurück")
            waitGone("E-Mail verfassen")
            click("Weiterleiten")
            waitFor("Fwd: Frage")
            waitFor("--- Weitergeleitet ---\nWie geht es?")
        }
    }
}
