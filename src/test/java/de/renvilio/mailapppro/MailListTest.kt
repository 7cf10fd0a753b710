package de.renvilio.mailapppro

import de.renvilio.mailapppro.data.local.entity.FolderEntity
import de.renvilio.mailapppro.domain.model.AppSettings
import de.renvilio.mailapppro.domain.model.DeleteMode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MailListTest {
    private val server = MailServer()
    private val app = AppGraph()

    @Before
    fun setUp() = runBlocking { app.accounts.saveAccount(MailServer.account(), MailServer.PASSWORD); Unit }

    @After
    fun tearDown() = server.stop()

    @Test
    fun listPagesSearchesAndMarkingReadUpdatesHome() {
        (1..10).forEach { server.deliver("Rundbrief $it", minute = it) }
        server.deliver("Wichtig", from = "chef@example.org", minute = 11)
        with(AppDriver()) {
            waitFor("11 ungelesen")
            click("Testkonto")
            waitFor("Seite 1 / 2")
            waitFor("Wichtig")
            click(">")
            waitFor("Seite 2 / 2")
            waitFor("Rundbrief 1 ")
            longClick("Rundbrief 1 ")
            click("Löschen")
            click("OK")
            waitFor("Seite 1 / 1")
            waitFor("Wichtig")
            type("Suche", "chef")
            waitGone("Rundbrief 10")
            longClick("Wichtig")
            click("Als gelesen markieren")
            type("Suche", "")
            click("Nur ungelesene")
            waitGone("Wichtig")
            waitFor("Rundbrief 10")
            click("Zurück")
            waitFor("9 ungelesen")
        }
    }

    @Test
    fun moveAndDeleteActOnTheServerAsTheSettingsSay() {
        server.createFolder("Archiv")
        runBlocking { app.db.folderDao().insert(FolderEntity(accountId = 0, name = "Archiv", imapName = "Archiv")) }
        listOf("Rüber", "Lokal", "Weg", "Vertrag").forEachIndexed { i, s -> server.deliver(s, minute = i) }
        with(AppDriver()) {
            waitFor("4 ungelesen")
            click("Ordner verwalten")
            type("Neuer Ordner", "Ablage")
            click("Anlegen")
            click("Zurück")
            click("Testkonto")
            longClick("Vertrag")
            click("Verschieben")
            click("Ablage")
            waitGone("Vertrag")
            assertEquals(listOf("Vertrag"), server.subjects("Ablage"))
            assertEquals("Ablage", runBlocking { app.mails.getPaged(1, "Ablage", 10, 0).single().folder })
            click("Zurück")
            click("Alle Posteingänge")
            waitFor("Rüber")
            longClick("Rüber")
            click("Verschieben")
            click("Archiv")
            waitGone("Rüber")
            waitUntil("moved on the server") { server.subjects("Archiv") == listOf("Rüber") }
            assertEquals("Archiv", runBlocking { app.mails.getPaged(1, "Archiv", 10, 0).single().folder })

            longClick("Lokal")
            click("Löschen")
            click("OK")
            waitGone("Lokal")
            scenario.onActivity { runBlocking { it.settingsRepository.update(AppSettings(deleteMode = DeleteMode.ON_SERVER)) } }
            longClick("Weg")
            click("Löschen")
            waitFor("auch auf dem Mailserver")
            click("OK")
            waitGone("Weg")
            waitUntil("deleted on the server") { "Weg" !in server.subjects("INBOX") }
            assertTrue("Lokal" in server.subjects("INBOX"))
        }
    }
}
