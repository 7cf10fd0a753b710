package de.renvilio.mailapppro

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
}
