package de.renvilio.mailapppro

import de.renvilio.mailapppro.data.local.entity.FolderEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server = MailServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun startFetchesMailSyncNowReportsItAndAnAccountCanBeDeleted() {
        runBlocking { AppGraph().accounts.saveAccount(MailServer.account(), MailServer.PASSWORD) }
        server.deliver("Eins"); server.deliver("Zwei")
        with(AppDriver()) {
            waitFor("2 ungelesen")
            waitFor("Testkonto")
            server.deliver("Drei")
            click("Jetzt abrufen")
            waitFor("1 neue E-Mail(s)")
            waitFor("3 ungelesen")
            click("Konto löschen")
            click("Löschen")
            waitGone("Testkonto")
        }
    }

    @Test
    fun accountsAndFoldersAreReorderedRenamedAndDeleted() {
        val app = AppGraph()
        runBlocking {
            app.accounts.saveAccount(MailServer.account("Erstes"), MailServer.PASSWORD)
            app.accounts.saveAccount(MailServer.account("Zweites"), MailServer.PASSWORD)
            listOf("Eins", "Zwei").forEach { app.db.folderDao().insert(FolderEntity(accountId = 0, name = it, imapName = it)) }
        }
        with(AppDriver()) {
            waitFor("Zweites")
            click("Konto nach unten", 0)
            waitUntil("accounts reordered") { runBlocking { app.accounts.getAccounts() }.map { it.displayName } == listOf("Zweites", "Erstes") }
            click("Ordner nach oben", 1)
            waitUntil("folders reordered") { runBlocking { app.db.folderDao().getAll() }.map { it.name } == listOf("Zwei", "Eins") }
            click("Ordner umbenennen", 1)
            type("Name", "Ablage")
            click("Speichern")
            click("Ordner löschen", 0)
            click("Löschen")
            waitUntil("folders renamed and deleted") { runBlocking { app.db.folderDao().getAll() }.map { it.name } == listOf("Ablage") }
            waitFor("Ablage")
        }
    }
}
