package de.renvilio.mailapppro

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import de.renvilio.mailapppro.domain.model.AppSettings
import de.renvilio.mailapppro.domain.model.DeleteMode
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MailReaderTest {
    private val server = MailServer()
    private val app = AppGraph()
    private val application = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = runBlocking { app.accounts.saveAccount(MailServer.account(), MailServer.PASSWORD); Unit }

    @After
    fun tearDown() = server.stop()

    private fun AppDriver.open(subject: String) {
        click("Alle Posteingänge")
        click(subject)
        waitFor("Von: ")
    }

    private fun AppDriver.webView(): WebView {
        var found: WebView? = null
        fun find(v: View) { if (v is WebView) found = v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { find(g.getChildAt(it)) } } }
        scenario.onActivity { find(it.window.decorView) }
        return found!!
    }

    @Test
    fun plainAndHtmlMailsShowAndALinkNeedsConfirmation() {
        server.deliver("Text-Mail", body = "Nur Text hier", minute = 1)
        server.deliver("HTML-Mail", body = "<p>Fett <a href=\"https://example.org/x\">Link</a></p>", html = true, minute = 2)
        server.deliver("Newsletter", body = "<p><img src=\"https://example.org/bild.png\"></p>", html = true, minute = 3)
        with(AppDriver()) {
            waitFor("3 ungelesen")
            open("Text-Mail")
            waitFor("Nur Text hier")
            click("Zurück")
            click("HTML-Mail")
            waitFor("Von: ")
            val web = webView()
            assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Fett <a href"))
            assertTrue(!web.settings.javaScriptEnabled && !web.settings.allowFileAccess)
            val request = object : WebResourceRequest {
                override fun getUrl() = Uri.parse("https://example.org/x")
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request))
            waitFor("Link öffnen?")
            assertNull(shadowOf(application).nextStartedActivity)
            click("Öffnen")
            val view = shadowOf(application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "https://example.org/x", view.action to view.dataString)

            assertTrue(web.settings.blockNetworkImage)
            click("Absender vertrauen und laden")
            waitUntil("sender trusted") { runBlocking { app.db.trustedSenderDao().get("absender@example.org") } != null }
            waitUntil("images loaded") { !web.settings.blockNetworkImage }
            click("Zurück")
            click("Newsletter")
            waitFor("Von: ")
            assertTrue(!shows("Diese E-Mail enthält externe Bilder"))
            assertTrue(!webView().settings.blockNetworkImage)
        }
    }

    @Test
    fun attachmentIsSavedAndOpenedAndDeleteRemovesTheMail() {
        val bytes = "Inhalt des Berichts".toByteArray()
        server.deliver("Mit Anhang", attachment = "bericht.txt" to bytes)
        val saved = ByteArrayOutputStream()
        shadowOf(application.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), saved)
        with(AppDriver()) {
            waitFor("1 ungelesen")
            open("Mit Anhang")
            click("bericht.txt")
            waitUntil("attachment saved") { saved.toByteArray().contentEquals(bytes) }
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(application).nextStartedActivity.action)

            scenario.onActivity { runBlocking { it.settingsRepository.update(AppSettings(deleteMode = DeleteMode.ON_SERVER)) } }
            click("Löschen")
            waitGone("Von: ")
            waitUntil("deleted on the server") { server.subjects("INBOX").isEmpty() }
        }
    }
}
