package de.renvilio.mailapppro.ui.mailReader

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient der Mail-Ansicht: ein angetippter Link wird nicht geladen, sondern
 * erst nach Bestätigung geöffnet.
 */
internal class MailReaderScreenLinkWebViewClient(
    private val viewModel: MailReaderViewModel,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        viewModel.requestLinkOpen(request.url.toString())
        return true
    }
}
