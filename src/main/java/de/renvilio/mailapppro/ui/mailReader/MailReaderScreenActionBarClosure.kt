/*
 * Shows the mail reader's bottom action bar inside a row supplied by the caller. It reads the
 * current mail from a State, and when a mail is present it emits icon buttons. The three compose
 * actions navigate to Route.Compose.create with a mode string and the mail id. Move only sets the
 * shared showMoveDialog flag, so whoever reads that flag opens the dialog. Delete hands the mail,
 * backToList and an error callback to viewModel.delete.
 */
package de.renvilio.mailapppro.ui.mailReader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DriveFileMove
import androidx.compose.material.icons.automirrored.filled.Forward
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.ReplyAll
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import de.renvilio.mailapppro.domain.model.Mail
import de.renvilio.mailapppro.navigation.Route

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Aktionsleiste am unteren Rand.
 *
 * Reihenfolge: Antworten → Allen antworten → Weiterleiten → Verschieben → Löschen.
 * Solange keine Mail vorliegt, bleibt die Leiste leer. Die gewichteten Spacer
 * links und rechts zentrieren die Aktionen über die volle Breite.
 */
internal class MailReaderScreenActionBarClosure(
    private val navController: NavController,
    private val viewModel: MailReaderViewModel,
    private val backToList: () -> Unit,
    private val scope: CoroutineScope,
    private val mail: State<Mail?>,
    private val showMoveDialog: MutableState<Boolean>,
    private val snackbar: SnackbarHostState,
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Switching into rowScope is what makes Modifier.weight resolve, because weight is a
        // RowScope extension; without it the centering spacers would not compile.
        with(rowScope) {
            // Reading mail.value during composition subscribes this bar to the state, so it
            // recomposes when the mail changes. The non-null local m is what the click lambdas
            // capture.
            val m = mail.value
            if (m != null) {
                Spacer(Modifier.weight(1.0f))

                // The lambda is remembered with navController and m as keys. A new mail therefore
                // yields a new lambda, so the button never navigates with a stale id.
                IconButton(
                    onClick = remember(navController, m) {
                        { navController.navigate(Route.Compose.create("reply", m.id)) }
                    }
                ) {
                    Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = "Antworten")
                }

                IconButton(
                    onClick = remember(navController, m) {
                        { navController.navigate(Route.Compose.create("replyAll", m.id)) }
                    }
                ) {
                    Icon(Icons.AutoMirrored.Filled.ReplyAll, contentDescription = "Allen antworten")
                }

                IconButton(
                    onClick = remember(navController, m) {
                        { navController.navigate(Route.Compose.create("forward", m.id)) }
                    }
                ) {
                    Icon(Icons.AutoMirrored.Filled.Forward, contentDescription = "Weiterleiten")
                }

                // This button only flips the flag to true; showing and dismissing the dialog
                // happens wherever showMoveDialog is observed.
                IconButton(
                    onClick = remember { { showMoveDialog.value = true } }
                ) {
                    Icon(Icons.AutoMirrored.Filled.DriveFileMove, contentDescription = "Verschieben")
                }

                // The keys cover the mail, the view model, backToList and scope, so deleting after
                // a mail switch targets the mail currently shown.
                IconButton(
                    onClick = remember(viewModel, m, backToList, scope) {
                        {
                            // The error callback receives a message string. showSnackbar is a
                            // suspend function, so it is launched on scope instead of being called
                            // directly from the click handler.
                            viewModel.delete(m, backToList) { fehler ->
                                scope.launch { snackbar.showSnackbar(fehler) }
                            }
                        }
                    }
                ) {
                    Icon(Icons.Filled.Delete, contentDescription = "Löschen")
                }

                Spacer(Modifier.weight(1.0f))
            }
        }
    }
}
