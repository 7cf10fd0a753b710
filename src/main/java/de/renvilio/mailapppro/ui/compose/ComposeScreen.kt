/*
 * Screen for writing a mail, either new or prepared from an existing one. The view model prepares
 * sender, recipients, subject and body for the given mode, mail id and account id, and those
 * values are copied into local editable state. The user picks a sender chip, edits the fields and
 * adds attachments, which are first copied into the app cache so the send call gets real file
 * paths. Saving a draft and sending hand the current text fields to the view model; send also gets
 * the attachment paths and returns through callbacks that show an error or leave the screen.
 */
package de.renvilio.mailapppro.ui.compose

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.ui.components.BottomBackBar
import de.renvilio.mailapppro.ui.components.TopBarWithBack
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * mode, mailId and accountId come from the navigation route and are passed on unchanged to
 * prepare.
 */
@Composable
fun ComposeScreen(
    navController: NavController,
    mode: String,
    mailId: Long,
    accountId: Long,
    viewModel: ComposeViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Starts as an empty list until the accounts flow emits, so no sender chip shows on the first
    // frame.
    val accounts by viewModel.accounts.collectAsState(initial = emptyList())
    val prepared by viewModel.prepared.collectAsState()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // -1 means no sender chosen yet; the fallback in from then picks one.
    var fromId by remember { mutableStateOf(-1L) }
    var to by remember { mutableStateOf("") }
    var cc by remember { mutableStateOf("") }
    var bcc by remember { mutableStateOf("") }
    var subject by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    // Attachments live only in this composition's state and are lost when the screen leaves the
    // composition.
    val anhaenge = remember { mutableStateListOf<AusgewaehlterAnhang>() }
    val back: () -> Unit = { navController.popBackStack() }
    // OpenDocument returns null when the picker is cancelled, and nothing is added then.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) anhaenge.add(kopiereAnhang(context, uri))
    }

    // Runs once per key combination; a new mode, mail id or account id prepares again.
    LaunchedEffect(mode, mailId, accountId) { viewModel.prepare(mode, mailId, accountId) }
    // Each new prepared value overwrites all six fields, including text the user has already
    // typed.
    LaunchedEffect(prepared) {
        prepared?.let { p -> fromId = p.accountId; to = p.to; cc = p.cc; bcc = p.bcc; subject = p.subject; body = p.body }
    }
    // Absenderkonto: das vorbereitete, sonst das Standardkonto, sonst das erste.
    val sorted = accounts.sortedByDescending { it.isDefault }
    // sortedByDescending keeps the relative order of equal items, so the default account comes
    // first and the others keep their order. Example: accounts A and B, B default, fromId -1:
    // sorted is B, A and from is B.
    val from = sorted.firstOrNull { it.id == fromId } ?: sorted.firstOrNull()

    Scaffold(
        topBar = { TopBarWithBack("E-Mail verfassen", back) },
        bottomBar = { BottomBackBar(back) },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Von:")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The selected chip is the resolved from account, so the fallback is highlighted
                // even before any tap.
                sorted.forEach { acc ->
                    FilterChip(selected = acc.id == from?.id, onClick = { fromId = acc.id }, label = { Text(acc.emailAddress) })
                }
            }
            OutlinedTextField(to, { to = it }, Modifier.fillMaxWidth(), label = { Text("An") })
            OutlinedTextField(cc, { cc = it }, Modifier.fillMaxWidth(), label = { Text("Cc") })
            OutlinedTextField(bcc, { bcc = it }, Modifier.fillMaxWidth(), label = { Text("Bcc") })
            OutlinedTextField(subject, { subject = it }, Modifier.fillMaxWidth(), label = { Text("Betreff") })
            OutlinedTextField(body, { body = it }, Modifier.fillMaxWidth(), label = { Text("Nachricht") }, minLines = 6)
            anhaenge.forEach { a ->
                Row {
                    Text("📎 ${a.name}", Modifier.weight(1f))
                    TextButton(onClick = { anhaenge.remove(a) }) { Text("Entfernen") }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { picker.launch(arrayOf("*/*")) }) { Text("Anhang hinzufügen") }
                // A missing sender is passed as -1; attachments are not part of the draft, only
                // the text fields.
                OutlinedButton(onClick = {
                    viewModel.saveDraft(from?.id ?: -1L, to, cc, bcc, subject, body)
                    scope.launch { snackbar.showSnackbar("Entwurf gespeichert") }
                }) { Text("Entwurf speichern") }
            }
            // Recipients are passed as raw field text; splitting and checking them is left to the
            // view model.
            Button(
                onClick = {
                    viewModel.send(
                        from?.id ?: -1L, to, cc, bcc, subject, body, anhaenge.map { it.pfad },
                        onError = { msg -> scope.launch { snackbar.showSnackbar(msg) } },
                        onSuccess = back
                    )
                },
                Modifier.fillMaxWidth()
            ) { Text("Senden") }
        }
    }
}

/** Kopiert das gewählte Dokument in den Cache der App, damit es beim Senden als Datei vorliegt. */
private fun kopiereAnhang(context: Context, uri: Uri): AusgewaehlterAnhang {
    // Uses the provider's display name, then the last URI path segment, then "anhang" as the last
    // fallback.
    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }
        ?: uri.lastPathSegment ?: "anhang"
    // Eigener Ordner je Anhang (gleichnamige Dokumente überschreiben sich nicht), darin nur der letzte Namensteil
    val ziel = File(File(context.cacheDir, "anhaenge/${UUID.randomUUID()}").apply { mkdirs() }, File(name).name)
    // The !! throws a NullPointerException when the provider returns no stream for the URI.
    context.contentResolver.openInputStream(uri)!!.use { input -> ziel.outputStream().use { input.copyTo(it) } }
    // Returns the file's name, which matches the displayed name, and its absolute path in the
    // cache for sending.
    return AusgewaehlterAnhang(ziel.name, ziel.absolutePath)
}
