/*
 * Renders one contact as a row: a weighted text column with name, email and optional phone and
 * notes, then edit and delete icon buttons. Neither button acts itself; each writes this contact
 * into a caller-owned MutableState, so whatever reads editTarget or deleteTarget sees the chosen
 * contact.
 */
package de.renvilio.mailapppro.ui.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.renvilio.mailapppro.data.local.entity.ContactEntity

// Card content for one contact: details on the left, edit and delete actions on the right.
internal class ContactsScreenContactCardClosure(
        private val contact: ContactEntity,
        private val editTarget: MutableState<ContactEntity?>,
        private val deleteTarget: MutableState<ContactEntity?>
) {
    /**
     * The Row fills the available width with 12 dp padding and centres the text column and both
     * buttons vertically.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column only the width left after the two buttons are measured,
            // so long text wraps rather than pushing the buttons off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = contact.name,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = contact.email,
                    style = MaterialTheme.typography.bodyMedium
                )
                // isBlank treats empty and whitespace-only values alike, so a phone of "  " adds
                // no line.
                if (!contact.phone.isBlank()) {
                    Text(
                        text = contact.phone,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                if (!contact.notes.isBlank()) {
                    Text(
                        text = contact.notes,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // remember(contact) keeps one lambda across recompositions and builds a new one only
            // when contact changes.
            IconButton(
                onClick = remember(contact) {
                    {
                        editTarget.value = contact
                    }
                },
                content = {
                    Icon(Icons.Default.Edit, contentDescription = null)
                }
            )
            // Same pattern as edit, but for deleteTarget; the two states are independent, so both
            // can hold a contact at once.
            IconButton(
                onClick = remember(contact) {
                    {
                        deleteTarget.value = contact
                    }
                },
                content = {
                    Icon(Icons.Default.Delete, contentDescription = null)
                }
            )
        }
    }
}
