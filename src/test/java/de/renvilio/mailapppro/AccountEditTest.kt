package de.renvilio.mailapppro

import de.renvilio.mailapppro.utils.ErrorMessages
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountEditTest {
    private val server = MailServer()

    @After
    fun tearDown() = server.stop()

    private fun AppDriver.fillForm(password: String) {
        type("Anzeigename des Kontos", "Neu")
        type("E-Mail-Adresse", MailServer.EMAIL)
        type("Benutzername", MailServer.EMAIL)
        type("Passwort", password)
        type("IMAP-Server", "localhost")
        type("IMAP-Port", "3993")
        type("SMTP-Server", "localhost")
        type("SMTP-Port", "3465")
        toggle(1) // Unsichere Zertifikate akzeptieren
    }

    @Test
    fun addAccountRefusesBlankFieldsSavesAndPrefillsTheNext() = with(AppDriver()) {
        click("Konto hinzufügen")
        fillForm(password = "")
        click("Speichern")
        waitFor(ErrorMessages.INVALID_INPUT)
        type("Passwort", MailServer.PASSWORD)
        click("Speichern")
        waitFor("0 ungelesen")
        waitFor("Neu")
        val account = runBlocking { AppGraph().accounts.getAccounts().single() }
        assertEquals(MailServer.PASSWORD, AppGraph().accounts.getPassword(account.id))
        click("Konto hinzufügen")
        waitFor("localhost")
    }

    @Test
    fun editChangesTheNameAndKeepsThePassword() {
        val id = runBlocking { AppGraph().accounts.saveAccount(MailServer.account(), MailServer.PASSWORD) }
        with(AppDriver()) {
            waitFor("Testkonto")
            click("Konto bearbeiten")
            waitFor("Testkonto")
            type("Anzeigename des Kontos", "Geändert")
            click("Speichern")
            waitFor("Geändert")
            waitFor("ungelesen")
        }
        assertEquals(MailServer.PASSWORD, AppGraph().accounts.getPassword(id))
    }

    @Test
    fun connectionTestSucceedsAndReportsAWrongPassword() = with(AppDriver()) {
        click("Konto hinzufügen")
        fillForm(password = MailServer.PASSWORD)
        click("Verbindung prüfen")
        waitFor("Verbindung erfolgreich")
        type("Passwort", "falsch")
        click("Verbindung prüfen")
        waitFor(ErrorMessages.WRONG_PASSWORD)
    }
}
