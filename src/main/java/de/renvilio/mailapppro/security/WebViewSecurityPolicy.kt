package de.renvilio.mailapppro.security

import android.webkit.WebView

/** Sperrt die Mail-WebView ab: kein JavaScript, kein Datei- oder Content-Zugriff, keine gespeicherten Daten. */
object WebViewSecurityPolicy {
    fun apply(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = false
            javaScriptCanOpenWindowsAutomatically = false
            allowFileAccess = false
            allowContentAccess = false
            domStorageEnabled = false
            setGeolocationEnabled(false)
            setSupportMultipleWindows(false)
        }
    }
}
