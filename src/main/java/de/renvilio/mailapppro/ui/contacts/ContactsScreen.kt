/*
 * Shows the contact list and lets the user create, edit and delete contacts through dialogs.
 * ContactsScreen collects the view model's contacts, renders them in a lazy list, and holds three
 * pieces of dialog state: a create flag, an edit target and a delete target. The edit and delete
 * state holders are passed to ContactRow, and a non-null value in either one opens the matching
 * dialog. ContactDialog serves both create and edit and hands trimmed field values to onSave. The
 * screen then saves through the view model and clears the dialog state, which closes the dialog.
 */
package de.renvilio.mailapppro.ui.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.data.local.entity.ContactEntity
import de.renvilio.mailapppro.ui.components.BottomBackBar
import de.renvilio.mailapppro.ui.components.TopBarWithBack

@Composable
fun ContactsScreen(navController: NavController, viewModel: ContactsViewModel = hiltViewModel()) {
    // The initial value is an empty list, so the empty message can appear before the flow's first
    // emission.
    val contacts by viewModel.contacts.collectAsState(emptyList())
    // The state object itself is kept so it can be handed to ContactRow, while the delegate on the
    // next line reads and writes that same state here.
    val editTargetState = remember { mutableStateOf<ContactEntity?>(null) }
    var editTarget by editTargetState
    var showCreate by remember { mutableStateOf(false) }
    val deleteTargetState = remember { mutableStateOf<ContactEntity?>(null) }
    var deleteTarget by deleteTargetState
    // Keyed on navController, so the lambda is rebuilt only when the controller changes. Popping
    // up to home inclusive before navigating leaves a single fresh home entry on top of the stack.
    val goHome: () -> Unit = remember(navController) {
        { navController.navigate("home") { popUpTo("home") { inclusive = true } } }
    }

    Scaffold(
        topBar = { TopBarWithBack("Kontakte", goHome) },
        bottomBar = { BottomBackBar(goHome) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showCreate = true }) { AddContactIcon() }
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // When the list is empty, items below gets a count of zero and adds nothing, so only
            // the message shows.
            if (contacts.isEmpty()) {
                item { EmptyContactsMessage() }
            }
            // Casts each element to ContactEntity and uses its id as the item key, so rows keep
            // their identity when the list changes order.
            val keyOf: (Any?) -> Any = { (it as ContactEntity).id }
            items(
                contacts.size,
                key = ContactsScreenItemKeyClosure(keyOf, contacts),
                contentType = ContactsScreenItemContentTypeClosure(
                    ContactsScreenNoContentTypeClosure, contacts
                )
            ) { index ->
                ContactRow(contacts[index], editTargetState, deleteTargetState)
            }
        }
    }

    if (showCreate) {
        // With a null contact, all fields start empty. The entity is built without an id, so
        // ContactEntity's default applies.
        ContactDialog(
            title = "Neuer Kontakt",
            contact = null,
            onSave = { name, email, phone, notes ->
                viewModel.save(ContactEntity(name = name, email = email, phone = phone, notes = notes))
                showCreate = false
            },
            onDismiss = { showCreate = false }
        )
    }

    // Copying the existing contact keeps its id and untouched fields, so save receives the same
    // record id.
    editTarget?.let { contact ->
        ContactDialog(
            title = "Kontakt bearbeiten",
            contact = contact,
            onSave = { name, email, phone, notes ->
                viewModel.save(contact.copy(name = name, email = email, phone = phone, notes = notes))
                editTarget = null
            },
            onDismiss = { editTarget = null }
        )
    }

    // Only the confirm button deletes; dismissing or cancelling just clears deleteTarget.
    deleteTarget?.let { contact ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            title = { DeleteDialogTitle() },
            text = { Text("Soll '${contact.name}' wirklich gelöscht werden?") },
            confirmButton = {
                TextButton(onClick = { viewModel.delete(contact); deleteTarget = null }) { DeleteConfirmLabel() }
            },
            dismissButton = { TextButton(onClick = { deleteTarget = null }) { DeleteCancelLabel() } }
        )
    }
}

@Composable
private fun ContactDialog(
    title: String,
    contact: ContactEntity?,
    onSave: (name: String, email: String, phone: String, notes: String) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on contact, so switching to another contact reseeds every field. orEmpty turns a null
    // field into an empty string.
    var name by remember(contact) { mutableStateOf(contact?.name.orEmpty()) }
    var email by remember(contact) { mutableStateOf(contact?.email.orEmpty()) }
    var phone by remember(contact) { mutableStateOf(contact?.phone.orEmpty()) }
    var notes by remember(contact) { mutableStateOf(contact?.notes.orEmpty()) }
    // Simple check: an '@' followed by a domain part containing a dot
    val emailValid = email.contains("@") && email.substringAfter("@").contains(".")

    // Save is enabled only when the name is non-blank and the email passes the check, so an email
    // is required. All values are trimmed again before onSave.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { NameLabel() }, singleLine = true)
                OutlinedTextField(value = email, onValueChange = { email = it.trim() }, label = { EmailLabel() }, isError = email.isNotBlank() && !emailValid, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), singleLine = true)
                OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { PhoneLabel() }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), singleLine = true)
                OutlinedTextField(value = notes, onValueChange = { notes = it }, label = { NotesLabel() }, maxLines = 3)
            }
        },
        confirmButton = {
            TextButton(enabled = name.isNotBlank() && emailValid, onClick = { onSave(name.trim(), email.trim(), phone.trim(), notes.trim()) }) { SaveLabel() }
        },
        dismissButton = { TextButton(onClick = onDismiss) { CancelLabel() } }
    )
}
