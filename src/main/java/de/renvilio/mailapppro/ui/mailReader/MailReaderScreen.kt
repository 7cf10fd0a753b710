/*
 * Shows one mail as a Compose screen. It asks the view model to load the mail for mailId, then
 * renders the header fields, an optional image warning, the body (a WebView for HTML, plain text
 * otherwise), attachment rows and a link confirmation dialog. View model flows feed the UI through
 * collectAsState. User actions go back through view model calls whose callbacks either leave the
 * screen or show a snackbar. The move dialog is drawn outside the Scaffold and is toggled by
 * moveMenuState, which the bottom bar builder also receives.
 */
package de.renvilio.mailapppro.ui.mailReader

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.domain.model.Attachment
import de.renvilio.mailapppro.security.WebViewSecurityPolicy
import de.renvilio.mailapppro.ui.components.TopBarWithBack
import de.renvilio.mailapppro.ui.theme.DarkTextDim
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun MailReaderScreen(
    navController: NavController,
    mailId: Long,
    viewModel: MailReaderViewModel = hiltViewModel()
) {
    // The State object is kept as well as its value because the bottom bar builder takes it
    // together with moveMenuState. A null value means nothing is loaded yet, and the spinner shows
    // instead of the content.
    val mailState = viewModel.mail.collectAsState(initial = null)
    val mail by mailState
    val folders by viewModel.folders.collectAsState(initial = emptyList())
    val autoShowImages by viewModel.autoShowImages.collectAsState(initial = false)
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val moveMenuState = remember { mutableStateOf(false) }
    var moveMenu by moveMenuState

    // Remembered per navController so the same lambda is reused across recompositions. The top
    // bar, the bottom bar and a successful move all leave the screen through it.
    val backToList: () -> Unit = remember(navController) { { navController.popBackStack() } }

    // Runs on first composition and again only when mailId changes. The loaded mail then arrives
    // through viewModel.mail.
    LaunchedEffect(mailId) { viewModel.load(mailId) }

    Scaffold(
        topBar = {
            TopBarWithBack("E-Mail", backToList)
        },
        bottomBar = {
            BottomAppBar {
                // The builder returns a function over the bar's row scope. It is invoked at once
                // with this, so its content lands inside the BottomAppBar.
                MailReaderScreenActionBarClosure(
                    navController, viewModel, backToList, scope, mailState, moveMenuState, snackbarHostState
                )(this)
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        val m = mail
        if (m != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(m.subject, style = MaterialTheme.typography.headlineSmall)
                Text("Von: ${m.from}", style = MaterialTheme.typography.bodyMedium)
                Text("An: ${m.to}", style = MaterialTheme.typography.bodyMedium)
                // Optional header lines appear only when their field is non-null. The account line
                // is tinted with the primary color.
                if (m.cc != null) {
                    Text("CC: ${m.cc}", style = MaterialTheme.typography.bodyMedium)
                }
                if (m.sentViaAccount != null) {
                    Text(
                        "Konto: ${m.sentViaAccount}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
                // The date is read as epoch milliseconds and formatted in the device time zone.
                // For example, 0 shows as 01.01.1970 01:00 on a device at UTC+1.
                Text(
                    SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(Date(m.date)),
                    style = MaterialTheme.typography.labelSmall,
                    color = DarkTextDim
                )
                Divider()
                // Collected inside the loaded branch, so the warning card can only appear once a
                // mail is present.
                val showWarning by viewModel.showImageWarning.collectAsState()
                if (showWarning) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
                    ) { MailReaderScreenImageWarningClosure(viewModel)(this) }
                }

                // A plain call, not a flow, evaluated on each composition. The update block below
                // reapplies this value to the existing WebView, so an image decision that triggers
                // recomposition reaches a page that is already shown.
                val allowImages = viewModel.shouldLoadImages()

                // HTML mails whose body is null or blank fall through to the Text branch.
                if (m.isHtml && !m.body.isNullOrBlank()) {
                    val htmlBody = m.body ?: ""
                    // Feste Höhengrenzen für die WebView innerhalb der scrollenden Spalte
                    AndroidView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 300.dp, max = 4000.dp),
                        factory = { ctx: Context ->
                            WebView(ctx).apply {
                                // The shared policy is applied first. The three settings after it
                                // are written later, so they are the ones in effect if the policy
                                // touches the same settings.
                                WebViewSecurityPolicy.apply(this)
                                // Images not allowed means network images are blocked and not
                                // fetched automatically; allowed means both switches open.
                                settings.blockNetworkImage = !allowImages
                                settings.loadsImagesAutomatically = allowImages
                                // With mixed content never allowed, the https base page cannot
                                // pull in http resources.
                                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                            }
                        },
                        update = { web ->
                            // Erst WebViewClient setzen, dann laden
                            web.webViewClient = MailReaderScreenLinkWebViewClient(viewModel)
                            // Bildfreigabe ("einmal laden" / "vertrauen") gilt auch für die schon erzeugte WebView
                            web.settings.blockNetworkImage = !allowImages
                            web.settings.loadsImagesAutomatically = allowImages
                            web.clearCache(true)

                            val wrapped = """
                                <html><head>
                                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                                <style>
                                  body { font-family: sans-serif; font-size: 15px; line-height: 1.5;
                                         color: #111; word-wrap: break-word; padding: 4px; margin: 0; }
                                  img { max-width: 100%; height: auto; }
                                  a { color: #1565c0; }
                                  table { max-width: 100%; }
                                </style></head><body>${htmlBody}</body></html>
                            """.trimIndent()
                            web.loadDataWithBaseURL("https://mail.local/", wrapped, "text/html", "utf-8", null)
                        }
                    )
                } else {
                    // An empty string is shown when the body is null.
                    Text(m.body ?: "", style = MaterialTheme.typography.bodyLarge)
                }

                if (m.hasAttachment) {
                    Divider()
                    Text("Anhänge", style = MaterialTheme.typography.titleMedium)
                    // One flag is shared by all rows. While any download runs, every row is
                    // disabled and shows a spinner. The callback clears the flag in both outcomes.
                    var downloading by remember { mutableStateOf(false) }
                    // Parsed again on each recomposition from the stored attachment string.
                    for (att in parseAttachments(m.attachmentNames)) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = !downloading) {
                                    downloading = true
                                    // A non-null value passed to the callback is shown as a
                                    // snackbar, while null only ends the busy state.
                                    viewModel.downloadAndOpenAttachment(m, att) { error ->
                                        downloading = false
                                        if (error != null) {
                                            scope.launch { snackbarHostState.showSnackbar(error) }
                                        }
                                    }
                                }
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Integer division rounds down: 2048 bytes gives 2 KB and 1023 bytes
                            // gives 0 KB.
                            val iconLabel = "📎 ${att.fileName} (${att.sizeBytes / 1024} KB)"
                            Text(iconLabel, style = MaterialTheme.typography.bodyMedium)
                            if (downloading) {
                                Spacer(Modifier.width(8.dp))
                                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                            }
                        }
                    }
                }

                // A non-null value is a link waiting for the user's decision. Cancelling or
                // dismissing goes through viewModel.cancelLink.
                val pending by viewModel.pendingLink.collectAsState()
                // Local copy so the null check smart-casts for the dialog text.
                val linkUrl = pending
                if (linkUrl != null) {
                    // Bestätigungsdialog vor dem Öffnen eines Links
                    AlertDialog(
                        onDismissRequest = { viewModel.cancelLink() },
                        confirmButton = { MailReaderScreenLinkConfirmClosure(viewModel)() },
                        dismissButton = { MailReaderScreenLinkCancelClosure(viewModel)() },
                        title = { Text("Link öffnen?") },
                        text = { MailReaderScreenLinkTextClosure(linkUrl)() }
                    )
                }
            }
        } else {
            // Shown until the view model delivers a mail.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }

    // Dialog zum Verschieben in einen anderen Ordner
    if (moveMenu) {
        // Closed by the close button or by dismissing. A successful move also closes it before
        // popping back.
        AlertDialog(
            onDismissRequest = { moveMenu = false },
            confirmButton = { TextButton(onClick = { moveMenu = false }) { Text("Schließen") } },
            title = { Text("Verschieben nach") },
            text = {
                Column {
                    // With no folders, only this message shows, because the loop below adds
                    // nothing.
                    if (folders.isEmpty()) {
                        Text("Es ist noch kein Zielordner vorhanden.")
                    }
                    // One button per folder. A click does nothing if the mail is null. Success
                    // closes the dialog and leaves the screen, and a failure message goes to the
                    // snackbar.
                    folders.forEach { folder ->
                        TextButton(
                            onClick = {
                                val current = mail ?: return@TextButton
                                viewModel.move(
                                    current, folder,
                                    { moveMenu = false; backToList() },
                                    { msg -> scope.launch { snackbarHostState.showSnackbar(msg) } }
                                )
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) { MailReaderScreenMoveTargetClosure(folder)(this) }
                    }
                }
            }
        )
    }
}

/**
 * Splits a ';'-separated list of 'name|size' entries. For example, "a.pdf|2048;b.txt|x" gives
 * a.pdf with 2048 bytes and b.txt with 0, because a size that is not a number falls back to 0.
 * Null or blank input gives an empty list.
 */
private fun parseAttachments(raw: String?): List<Attachment> {
    if (raw.isNullOrBlank()) return emptyList()
    return raw.split(";").map { part ->
        val pieces = part.split("|")
        Attachment(fileName = pieces[0], sizeBytes = pieces[1].toLongOrNull() ?: 0L)
    }
}
