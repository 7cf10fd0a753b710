package de.renvilio.mailapppro

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import de.renvilio.mailapppro.ui.home.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val rule = appRule()
    private val server = MailServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun startFetchesMailSyncNowReportsItAndAnAccountCanBeDeleted() {
        runBlocking { AppGraph().accounts.saveAccount(MailServer.account(), MailServer.PASSWORD) }
        server.deliver("Eins"); server.deliver("Zwei")
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText("2 ungelesen")
        rule.onNodeWithText("Testkonto").assertExists()

        server.deliver("Drei")
        rule.onNodeWithContentDescription("Jetzt abrufen").performClick()
        rule.waitForText("1 neue E-Mail(s)")
        rule.waitForText("3 ungelesen")

        rule.onNodeWithContentDescription("Konto löschen").performClick()
        rule.onNodeWithText("Löschen").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Testkonto")).fetchSemanticsNodes().isEmpty() }
    }
}
