package de.renvilio.mailapppro

import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsProperties
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactsAndFoldersTest {
    private fun AppDriver.addContact(name: String, email: String) {
        click("Kontakt hinzufügen")
        type("Name", name)
        type("E-Mail", email)
        click("Speichern")
        waitFor(email)
    }

    @Test
    fun contactsAreAddedSortedEditedAndDeleted() = with(AppDriver()) {
        click("Kontakte")
        waitFor("Noch keine Kontakte")
        addContact("Zora", "zora@example.org")
        addContact("Anna", "anna@example.org")
        val y = { t: String -> nodes().first { it.label() == t }.positionInRoot.y }
        assertTrue(y("Anna") < y("Zora"))

        click("Kontakt hinzufügen")
        type("Name", "Falsch")
        type("E-Mail", "falsch@example")
        assertTrue(SemanticsProperties.Disabled in node("Speichern", action = OnClick).config)
        click("Abbrechen")

        // Each card holds the committed closure's edit and delete buttons, in that order, for Anna then Zora.
        val cardButtons = { nodes().filter { it.label().isEmpty() && OnClick in it.config } }
        cardButtons()[0].config[OnClick].action!!()
        type("Name", "Anne")
        click("Speichern")
        waitFor("Anne")
        cardButtons()[3].config[OnClick].action!!()
        click("Löschen")
        waitGone("Zora")
        assertEquals(listOf("Anne"), runBlocking { AppGraph().db.contactDao().observeAll().first().map { it.name } })
    }

    @Test
    fun foldersAreCreatedRenamedAndDeleted() = with(AppDriver()) {
        click("Ordner verwalten")
        for (name in listOf("Archiv", "Projekte", "   ")) {
            type("Neuer Ordner", name)
            click("Anlegen")
        }
        waitFor("Projekte")
        click("Ordner umbenennen", 0)
        type("Name", "Ablage")
        click("Speichern")
        waitFor("Ablage")
        click("Ordner löschen", 1)
        click("Löschen")
        waitGone("Projekte")
        assertEquals(listOf("Ablage"), runBlocking { AppGraph().db.folderDao().getAll().map { it.name } })
        click("Zurück")
        waitFor("Ablage")
    }
}
