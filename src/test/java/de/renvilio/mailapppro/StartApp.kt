/*
 * Launches MainActivity under Robolectric while a GreenMail server runs, then prints the Home
 * screen's semantics tree to standard output. It asserts nothing.
 */
package de.renvilio.mailapppro

import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import de.renvilio.mailapppro.ui.home.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app: MainActivity under Robolectric with GreenMail on localhost; prints what Home shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * The empty rule launches no activity itself. ActivityScenario launches it, and the rule
     * supplies waitForIdle and onRoot.
     */
    @get:Rule val rule = androidx.compose.ui.test.junit4.createEmptyComposeRule()

    @Test
    fun start() {
        val server = MailServer()
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForIdle()
        println(rule.onRoot().printToString())
        server.stop()
    }
}
