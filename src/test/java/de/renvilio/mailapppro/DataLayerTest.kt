package de.renvilio.mailapppro

import de.renvilio.mailapppro.data.remote.ImapService
import de.renvilio.mailapppro.domain.model.DeleteMode
import de.renvilio.mailapppro.utils.ErrorMessages
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val server = MailServer()
    private val app = AppGraph()

    @After
    fun tearDown() {
        app.db.close()
        server.stop()
    }

    @Test
    fun accountIsSavedWithItsPasswordAndGivesDefaults() = runBlocking {
        val id = app.accounts.saveAccount(MailServer.account(), "pw1")
        assertEquals("Testkonto", app.accounts.getAccount(id)!!.displayName)
        assertEquals("pw1", app.accounts.getPassword(id))
        app.accounts.updateAccount(app.accounts.getAccount(id)!!.copy(displayName = "Neu"), null)
        assertEquals("pw1", app.accounts.getPassword(id))
        val defaults = app.accounts.getAccountDefaults()!!
        assertEquals("pw1" to "localhost", defaults.password to defaults.imapServer)
        app.accounts.deleteAccount(app.accounts.getAccount(id)!!)
        assertNull(app.accounts.getPassword(id))
    }

    @Test
    fun syncFetchesOnlyMailAboveTheUidWatermark() = runBlocking {
        app.accounts.saveAccount(MailServer.account("Kaputt").copy(imapPort = 1), MailServer.PASSWORD)
        val id = app.accounts.saveAccount(MailServer.account(), MailServer.PASSWORD)
        server.deliver("Eins"); server.deliver("Zwei")
        assertEquals(listOf("Eins", "Zwei"), app.sync.syncAll().getOrThrow().map { it.subject })
        assertEquals(2, app.accounts.getAccount(id)!!.unreadCount)
        server.deliver("Drei")
        assertEquals(listOf("Drei"), app.sync.syncAll().getOrThrow().map { it.subject })
        assertEquals(3, app.mails.countFolder(id, "INBOX"))
        assertEquals(3, app.accounts.getAccount(id)!!.unreadCount)
        // The server numbers its mails anew (other UIDVALIDITY): the old highest UID no longer holds.
        app.accounts.saveInboxSyncState(id, 1L, 99L)
        app.sync.syncAll()
        server.deliver("Vier")
        assertEquals(listOf("Vier"), app.sync.syncAll().getOrThrow().map { it.subject })
    }

    @Test
    fun aFailedFetchClosesItsConnection() = runBlocking {
        assertTrue(runCatching { app.imapService.fetchMails(MailServer.account(), MailServer.PASSWORD, "Fehlt") }.isFailure)
        val end = System.currentTimeMillis() + 5_000
        while (server.imapConnections() > 0) { check(System.currentTimeMillis() < end) { "connection left open" }; Thread.sleep(20) }
    }

    @Test
    fun sentMailReachesTheServerAndTheSentFolder() = runBlocking {
        val id = app.accounts.saveAccount(MailServer.account(), MailServer.PASSWORD)
        app.send(id, listOf(MailServer.EMAIL), emptyList(), emptyList(), "Gruß", "Text").getOrThrow()
        assertEquals("Gruß", server.greenMail.receivedMessages.single().subject)
        assertEquals("Gruß", app.mails.observeSent().first().single().subject)
    }

    @Test
    fun failedSendIsQueuedAndReported() = runBlocking {
        val id = app.accounts.saveAccount(MailServer.account().copy(smtpPort = 1), MailServer.PASSWORD)
        val result = app.send(id, listOf("a@example.org"), emptyList(), emptyList(), "Weg", "Text")
        assertTrue(result.isFailure)
        assertEquals("Weg", app.db.sendQueueDao().getAll().single().subject)
    }

    @Test
    fun deleteOnServerAndMoveRemoveTheMailFromTheServerFolder() = runBlocking {
        val id = app.accounts.saveAccount(MailServer.account(), MailServer.PASSWORD)
        server.deliver("Weg"); server.deliver("Rüber"); server.deliver("Bleibt")
        app.sync.syncAll().getOrThrow()
        val account = app.accounts.getAccount(id)!!
        val bySubject = app.mails.getPaged(id, "INBOX", 10, 0).associateBy { it.subject }
        server.createFolder("Archiv")
        app.mails.deleteMails(account, listOf(bySubject.getValue("Weg").id), DeleteMode.ON_SERVER).getOrThrow()
        app.mails.moveRemote(account, listOf(bySubject.getValue("Rüber").id), "Archiv").getOrThrow()
        assertEquals(listOf("Bleibt"), server.subjects("INBOX"))
        assertEquals(listOf("Rüber"), server.subjects("Archiv"))
        assertEquals(listOf("Bleibt"), app.mails.getPaged(id, "INBOX", 10, 0).map { it.subject })
        app.mails.deleteMails(account, listOf(bySubject.getValue("Bleibt").id), DeleteMode.LOCAL_ONLY).getOrThrow()
        assertEquals(listOf("Bleibt"), server.subjects("INBOX"))
    }

    @Test
    fun wrongPasswordGivesTheWordingOfErrorMessages() = runBlocking {
        val error = runCatching { ImapService().testConnection(MailServer.account(), "falsch") }.exceptionOrNull()
        assertEquals(ErrorMessages.WRONG_PASSWORD, ErrorMessages.fromThrowable(error))
        val untrusted = runCatching { ImapService().testConnection(MailServer.account().copy(acceptAllCerts = false), MailServer.PASSWORD) }
        assertEquals(ErrorMessages.SSL_ERROR, ErrorMessages.fromThrowable(untrusted.exceptionOrNull()))
    }
}
