/*
 * Small composables for the contacts screen: a card row per contact and the fixed German texts for
 * icons, labels, dialogs and the empty list, so the screen's main code holds no strings itself.
 */
package de.renvilio.mailapppro.ui.contacts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.renvilio.mailapppro.data.local.entity.ContactEntity

/**
 * editTarget and deleteTarget are the caller's own state holders; they are passed through so the
 * card content can set them.
 */
@Composable
internal fun ContactRow(contact: ContactEntity, editTarget: MutableState<ContactEntity?>, deleteTarget: MutableState<ContactEntity?>) {
    // The closure is built from the contact and both states and then called with the Card's column
    // scope as its receiver.
    Card(Modifier.fillMaxWidth()) { ContactsScreenContactCardClosure(contact, editTarget, deleteTarget)(this) }
}

/**
 * The content description is what screen readers announce for the add button.
 */
@Composable internal fun AddContactIcon() = Icon(Icons.Default.Add, contentDescription = "Kontakt hinzufügen")
/**
 * Shown in place of the list when no contact exists.
 */
@Composable internal fun EmptyContactsMessage() = Text("Noch keine Kontakte gespeichert.", Modifier.padding(vertical = 16.dp))
/**
 * Title, confirm and cancel labels of the delete dialog.
 */
@Composable internal fun DeleteDialogTitle() = Text("Kontakt löschen")
@Composable internal fun DeleteConfirmLabel() = Text("Löschen")
@Composable internal fun DeleteCancelLabel() = Text("Abbrechen")
/**
 * Labels of the contact edit form fields.
 */
@Composable internal fun NameLabel() = Text("Name")
@Composable internal fun EmailLabel() = Text("E-Mail")
@Composable internal fun PhoneLabel() = Text("Telefon")
@Composable internal fun NotesLabel() = Text("Notizen")
/**
 * Save and cancel labels of the edit dialog; the cancel text is the same as in the delete dialog.
 */
@Composable internal fun SaveLabel() = Text("Speichern")
@Composable internal fun CancelLabel() = Text("Abbrechen")
