package de.renvilio.mailapppro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import de.renvilio.mailapppro.utils.ErrorMessages
import java.io.File
import kotlin.io.path.createTempDirectory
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
        // Two documents of the same name from different folders.
        val texts = listOf("Zahlen und Fakten", "Bilder")
        val files = texts.map { File(createTempDirectory().toFile(), "anhang.txt").apply { writeText(it) } }
        with(AppDriver()) {
            click("Neue E-Mail")
            type("An", MailServer.EMAIL)
            type("Betreff", "Bericht")
            type("Nachricht", "Siehe Anhang")
            files.forEach { file ->
                click("Anhang hinzufügen")
                scenario.onActivity {
                    val picked = shadowOf(it).nextStartedActivityForResult
                    shadowOf(it).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                }
            }
            waitUntil("two attachments") { nodes().count { it.label() == "📎 anhang.txt" } == 2 }
            click("Senden")
            waitFor("Alle Posteingänge")
            val received = server.greenMail.receivedMessages.single()
            assertEquals("Bericht", received.subject)
            val parts = received.content as MimeMultipart
            assertEquals(texts.map { "anhang.txt" to it }, (1..2).map { parts.getBodyPart(it).run { fileName to inputStream.reader().readText() } })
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
