/*
 * Shows the mails of one account folder, with search, an unread-only filter, multi-select, paging
 * and dialogs for moving and deleting. The view model supplies the mails, account, folders, delete
 * mode and page counters as flows, and the screen collects them into Compose state. It filters the
 * emitted list locally and keeps the selection as a list of mail ids. Whether anything is selected
 * decides which bottom bar appears and whether a tap opens the reader or toggles the selection.
 * Move and delete run in a coroutine, then clear the selection and close their dialog.
 */
package de.renvilio.mailapppro.ui.mailList

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.domain.model.DeleteMode
import de.renvilio.mailapppro.domain.model.Mail
import de.renvilio.mailapppro.ui.components.BottomBackBar
import de.renvilio.mailapppro.navigation.Route
import de.renvilio.mailapppro.ui.theme.DarkTextDim
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun MailListScreen(
    navController: NavController,
    accountId: Long,
    folder: String,
    viewModel: MailListViewModel = hiltViewModel()
) {
    // The initial values cover the first composition before each flow emits. Because totalPages
    // starts at 1, the pager first reads "Seite 1 / 1" rather than "/ 0".
    val mails by viewModel.mails.collectAsState(initial = emptyList())
    val account by viewModel.account.collectAsState(initial = null)
    val folders by viewModel.folders.collectAsState(initial = emptyList())
    val deleteMode by viewModel.deleteMode.collectAsState(DeleteMode.ON_SERVER)
    val page by viewModel.page.collectAsState(0)
    val totalPages by viewModel.totalPages.collectAsState(1)

    // The query, the unread flag and the dialog flags are held with plain remember. They reset
    // when this composable leaves composition.
    var query by remember { mutableStateOf("") }
    var onlyUnread by remember { mutableStateOf(false) }
    // A snapshot state list of selected mail ids. Adding or removing an id recomposes the rows and
    // swaps the bottom bar.
    val selected = remember { mutableStateListOf<Long>() }
    var showMoveDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }

    // Keyed on navController so the lambda stays the same across recompositions. Popping up to and
    // including "home" before navigating leaves a single home entry on the back stack.
    val goHome = remember(navController) {
        { navController.navigate("home") { popUpTo("home") { inclusive = true } } }
    }

    // Beim Aufruf / Ordnerwechsel laden.
    LaunchedEffect(accountId, folder) { viewModel.load(accountId, folder) }

    // Runs on every recomposition over whatever list the view model emitted, with no server query.
    // A blank query keeps every mail. Otherwise the subject or the sender must contain the query,
    // ignoring case, so "rech" matches the subject "Rechnung".
    val filtered = mails.filter {
        (query.isBlank() || it.subject.contains(query, true) || it.from.contains(query, true)) &&
        (!onlyUnread || !it.isRead)
    }

    Scaffold(
        topBar = { MailListTopBar(folder, goHome, account, viewModel, onlyUnread, { onlyUnread = it }) },
        bottomBar = {
            if (selected.isNotEmpty()) {
                // Shown while at least one mail is selected. The two lambdas only open the move
                // and delete dialogs.
                BottomAppBar {
                    MailListBottomActions(viewModel, selected, { showMoveDialog = true }, { showDeleteDialog = true })
                }
            } else {
                // Without a selection, the back bar returns home and hosts the navigation actions
                // for this account.
                BottomBackBar(onBack = goHome) {
                    MailListBackActions(navController, accountId)
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxHeight()) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                label = { Text("Suche") }
            )
            LazyColumn(
                Modifier.fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // While a selection exists, a tap toggles membership like a long press. Only with
                // an empty selection does a tap open the reader.
                items(filtered) { mail ->
                    MailRow(
                        mail = mail,
                        selected = mail.id in selected,
                        onClick = {
                            if (selected.isNotEmpty()) {
                                if (mail.id in selected) selected.remove(mail.id) else selected.add(mail.id)
                            } else {
                                // Route.MailReader.create builds the reader destination from the
                                // mail id alone.
                                navController.navigate(Route.MailReader.create(mail.id))
                            }
                        },
                        onLongClick = {
                            if (mail.id in selected) selected.remove(mail.id) else selected.add(mail.id)
                        }
                    )
                }
            }
            // Pagination
            Row(
                Modifier.fillMaxWidth().padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Page is zero-based and the label adds one. With totalPages 3, "<" is disabled on
                // page 0 and ">" is disabled on page 2.
                Button(onClick = { viewModel.prevPage() }, enabled = page > 0) { Text("<") }
                Text("Seite ${page + 1} / $totalPages", style = MaterialTheme.typography.bodyMedium)
                Button(onClick = { viewModel.nextPage() }, enabled = page < totalPages - 1) { Text(">") }
            }
        }
    }

    // Each folder button copies the selection with toList() before the call. Clearing the
    // selection and closing the dialog happen in the same coroutine, after move returns. Account
    // is passed as collected and may still be null.
    if (showMoveDialog) {
        AlertDialog(
            onDismissRequest = { showMoveDialog = false },
            confirmButton = { TextButton(onClick = { showMoveDialog = false }) { Text("OK") } },
            title = { Text("Verschieben nach") },
            text = {
                Column {
                    // The folder's imapName is the move target, and its name is only the button
                    // label.
                    folders.forEach { f ->
                        TextButton(onClick = {
                            scope.launch { viewModel.move(account, selected.toList(), f.imapName); selected.clear(); showMoveDialog = false }
                        }) { Text(f.name) }
                    }
                }
            }
        )
    }

    // The confirm button passes the deleteMode collected at that moment. The question text is
    // chosen from the same value, so the wording matches what delete receives.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { viewModel.delete(account, selected.toList(), deleteMode); selected.clear(); showDeleteDialog = false }
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog = false }) { Text("Abbrechen") } },
            title = { Text("Löschen") },
            text = {
                Text(
                    if (deleteMode == DeleteMode.ON_SERVER)
                        "Nachricht(en) auch auf dem Mailserver löschen?"
                    else
                        "Nachricht(en) nur auf dem Handy löschen?"
                )
            }
        )
    }
}

/**
 * Draws one mail as a card. Selection only changes the background colour, while read state,
 * attachment and importance change the content.
 */
@Composable
private fun MailRow(
    mail: Mail,
    selected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    val bg = if (selected) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface
    // combinedClickable separates the long press, which starts or extends a selection, from the
    // plain tap.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onLongClick = onLongClick, onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = bg)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Unread mails get a small primary-coloured square before the subject.
                    if (!mail.isRead) {
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .background(MaterialTheme.colorScheme.primary)
                                .padding(end = 4.dp)
                        )
                        // The Spacer supplies the visible gap between the square and the subject.
                        Spacer(Modifier.width(4.dp))
                    }
                    // A blank subject falls back to a placeholder, and unread mails are set in
                    // bold.
                    Text(
                        text = mail.subject.ifBlank { "(kein Betreff)" },
                        fontWeight = if (mail.isRead) FontWeight.Normal else FontWeight.Bold,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // The icons are decorative, so contentDescription is null and screen readers
                    // skip them.
                    if (mail.hasAttachment) Icon(
                        imageVector = Icons.Default.AttachFile,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp).padding(start = 4.dp)
                    )
                    if (mail.isImportant) Icon(
                        imageVector = Icons.Default.Star,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp).padding(start = 4.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
                Text(
                    text = mail.from,
                    color = DarkTextDim,
                    style = MaterialTheme.typography.labelMedium
                )
                // Date(mail.date) reads the value as epoch milliseconds and formats it as
                // day.month.year with 24-hour time in the device's default time zone. A new
                // formatter is created for each row on every composition.
                val datum = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY)
                    .format(Date(mail.date))
                Text(
                    text = datum,
                    color = DarkTextDim,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
