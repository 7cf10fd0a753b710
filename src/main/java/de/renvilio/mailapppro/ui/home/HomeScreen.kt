/*
 * Start screen listing all accounts and all folders in one lazy column, with entry points to
 * compose, settings, sent mail, contacts and folder management. It renders the view model's
 * uiState; account and folder actions such as sync, reorder, rename and delete are passed back to
 * the view model. Three nullable state values drive the dialogs for deleting an account, deleting
 * a folder and renaming a folder, which are drawn after the Scaffold while their target is set.
 */
package de.renvilio.mailapppro.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.model.Folder
import de.renvilio.mailapppro.navigation.Route
import de.renvilio.mailapppro.ui.theme.AccountColors
import kotlinx.coroutines.launch

/**
 * Account, folder and all-inboxes taps navigate to routes built by Route helpers; the screen holds
 * no navigation state of its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(navController: NavController, viewModel: HomeViewModel = hiltViewModel()) {
    // A new uiState value recomposes the whole screen, including the sync button's enabled state.
    val state by viewModel.uiState.collectAsState()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Each of these three targets opens its dialog while non-null; closing the dialog resets it to
    // null.
    var deleteAccount by remember { mutableStateOf<Account?>(null) }
    var renameFolder by remember { mutableStateOf<Folder?>(null) }
    var deleteFolder by remember { mutableStateOf<Folder?>(null) }

    // The refresh button is disabled while isSyncing is set. A null result message is shown as
    // "Keine neuen E-Mails", and any other message is shown as it is.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("MailApp Pro") },
                actions = {
                    IconButton(onClick = {
                        viewModel.syncNow { msg ->
                            scope.launch { snackbar.showSnackbar(msg ?: "Keine neuen E-Mails") }
                        }
                    }, enabled = !state.isSyncing) { Icon(Icons.Default.Refresh, contentDescription = "Jetzt abrufen") }
                    IconButton(onClick = { navController.navigate(Route.Settings.route) }) {
                        // Opens the settings route; the compose button below opens a new empty
                        // mail.
                        Icon(Icons.Default.Settings, contentDescription = "Einstellungen")
                    }
                }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(onClick = { navController.navigate(Route.Compose.create()) }) { Text("Neue E-Mail") }
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The all-inboxes entry uses account id 0L with the folder "INBOX" instead of a real
            // account id.
            item {
                Card(Modifier.fillMaxWidth().clickable { navController.navigate(Route.MailList.create(0L, "INBOX")) }) {
                    Text("Alle Posteingänge", Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium)
                }
            }
            // Keys are the account ids; the index is the position in state.accounts and is used
            // for reordering.
            itemsIndexed(state.accounts, key = { _, a -> a.id }) { index, account ->
                Card(Modifier.fillMaxWidth().clickable { navController.navigate(Route.MailList.create(account.id)) }) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The colour index wraps with the modulo, for example colorIndex 9 with 8
                        // colours gives colour 1. The letter is the first character of the display
                        // name in upper case.
                        if (state.showAvatars) Box(
                            Modifier.size(36.dp).background(Color(AccountColors[account.colorIndex % AccountColors.size]), CircleShape),
                            contentAlignment = Alignment.Center
                        ) { Text(account.displayName.take(1).uppercase(), color = Color.Black) }
                        Column(Modifier.weight(1f).padding(start = 12.dp)) {
                            Text(account.displayName, style = MaterialTheme.typography.titleMedium)
                            Text(account.emailAddress, style = MaterialTheme.typography.bodySmall)
                            // The unread count is taken as stored on the account, not counted
                            // here.
                            Text("${account.unreadCount} ungelesen", style = MaterialTheme.typography.labelMedium)
                        }
                        // Passes the current and the neighbouring position; at the first or last
                        // row the target is -1 or the list size, and the view model has to handle
                        // those values.
                        IconButton(onClick = { viewModel.moveAccount(index, index - 1) }) { Icon(Icons.Default.KeyboardArrowUp, "Konto nach oben") }
                        IconButton(onClick = { viewModel.moveAccount(index, index + 1) }) { Icon(Icons.Default.KeyboardArrowDown, "Konto nach unten") }
                        // Edit uses the account id; the create() call without an id further down
                        // opens an empty account form.
                        IconButton(onClick = { navController.navigate(Route.AccountEdit.create(account.id)) }) { Icon(Icons.Default.Edit, "Konto bearbeiten") }
                        // Only sets the target; the delete itself happens in the confirm dialog.
                        IconButton(onClick = { deleteAccount = account }) { Icon(Icons.Default.Delete, "Konto löschen") }
                    }
                }
            }
            // Placed after all account cards, so it stays at the end of the account section.
            item { TextButton(onClick = { navController.navigate(Route.AccountEdit.create()) }) { Text("Konto hinzufügen") } }
            // The folder heading appears only when at least one folder exists.
            if (state.allFolders.isNotEmpty()) item { Text("Ordner", style = MaterialTheme.typography.titleMedium) }
            // Keys must be unique across the whole column; the "f" prefix keeps folder 5's key
            // apart from account 5's key.
            itemsIndexed(state.allFolders, key = { _, f -> "f${f.id}" }) { index, folder ->
                Row(
                    Modifier.fillMaxWidth().clickable { navController.navigate(Route.MailList.create(folder.accountId, folder.imapName)) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(folder.name, Modifier.weight(1f))
                    // Moves by position in state.allFolders, in the same way as the account
                    // arrows.
                    IconButton(onClick = { viewModel.moveFolder(index, index - 1) }) { Icon(Icons.Default.KeyboardArrowUp, "Ordner nach oben") }
                    IconButton(onClick = { viewModel.moveFolder(index, index + 1) }) { Icon(Icons.Default.KeyboardArrowDown, "Ordner nach unten") }
                    IconButton(onClick = { renameFolder = folder }) { Icon(Icons.Default.Edit, "Ordner umbenennen") }
                    IconButton(onClick = { deleteFolder = folder }) { Icon(Icons.Default.Delete, "Ordner löschen") }
                }
            }
            // Fixed navigation row at the end of the list.
            item {
                Row {
                    TextButton(onClick = { navController.navigate(Route.Sent.route) }) { Text("Gesendet") }
                    TextButton(onClick = { navController.navigate(Route.Contacts.route) }) { Text("Kontakte") }
                    TextButton(onClick = { navController.navigate(Route.FolderManage.route) }) { Text("Ordner verwalten") }
                }
            }
        }
    }

    // The confirm action deletes the account; onDismiss clears the target in both paths.
    deleteAccount?.let { account ->
        ConfirmDialog("Konto \"${account.displayName}\" löschen?", { viewModel.deleteAccount(account) }) { deleteAccount = null }
    }
    deleteFolder?.let { folder ->
        ConfirmDialog("Ordner \"${folder.name}\" löschen?", { viewModel.deleteFolder(folder) }) { deleteFolder = null }
    }
    // remember(folder) resets the text field when another folder is chosen; saving is disabled for
    // a blank name and passes the trimmed name.
    renameFolder?.let { folder ->
        var name by remember(folder) { mutableStateOf(folder.name) }
        AlertDialog(
            onDismissRequest = { renameFolder = null },
            title = { Text("Ordner umbenennen") },
            text = { OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Name") }, singleLine = true) },
            confirmButton = {
                TextButton(enabled = name.isNotBlank(), onClick = { viewModel.renameFolder(folder, name.trim()); renameFolder = null }) { Text("Speichern") }
            },
            dismissButton = { TextButton(onClick = { renameFolder = null }) { Text("Abbrechen") } }
        )
    }
}

/**
 * Generic delete confirmation: confirm runs onConfirm and then onDismiss, so the dialog always
 * closes after the action; cancel and a tap outside only call onDismiss.
 */
@Composable
private fun ConfirmDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        confirmButton = { TextButton(onClick = { onConfirm(); onDismiss() }) { Text("Löschen") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } }
    )
}
