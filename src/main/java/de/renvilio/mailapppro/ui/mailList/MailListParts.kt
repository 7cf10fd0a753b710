/*
 * Builds the controls around the mail list: a top bar with folder and account title, back, an
 * unread-only filter and mark-all-read; bulk actions on the selected mails; and a button to
 * compose a new mail. The caller owns the filter flag and the selection list. These functions only
 * forward clicks to MailListViewModel, to the caller's move and delete callbacks, or to
 * navigation.
 */
package de.renvilio.mailapppro.ui.mailList

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.DriveFileMove
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Drafts
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MarkEmailRead
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.navigation.Route

/** Titel (Ordner und Konto), Zurück, Filter "Nur ungelesene" und "Alle als gelesen markieren". */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MailListTopBar(
    folder: String,
    goHome: () -> Unit,
    account: Account?,
    viewModel: MailListViewModel,
    onlyUnread: Boolean,
    onOnlyUnreadChange: (Boolean) -> Unit
) {
    // The chip reports only the flipped value. It changes on screen only when the caller stores
    // that value and passes it back as onlyUnread.
    TopAppBar(
        title = {
            Column {
                Text(folder)
                // With no account, the list is labelled as covering all accounts.
                Text(account?.displayName ?: "Alle Konten", style = MaterialTheme.typography.labelMedium)
            }
        },
        navigationIcon = { IconButton(onClick = goHome) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Zurück") } },
        actions = {
            FilterChip(selected = onlyUnread, onClick = { onOnlyUnreadChange(!onlyUnread) }, label = { Text("Nur ungelesene") })
            IconButton(onClick = { viewModel.markAllRead() }) { Icon(Icons.Default.DoneAll, "Alle als gelesen markieren") }
        }
    )
}

/** Aktionen für die Auswahl: gelesen/ungelesen, wichtig, verschieben, löschen. */
@Composable
internal fun MailListBottomActions(
    viewModel: MailListViewModel,
    selected: SnapshotStateList<Long>,
    onMove: () -> Unit,
    onDelete: () -> Unit
) {
    // toList() hands over a copy of the ids before clear() empties the caller's selection.
    IconButton(onClick = { viewModel.markRead(selected.toList(), true); selected.clear() }) {
        Icon(Icons.Default.MarkEmailRead, "Als gelesen markieren")
    }
    // This does the same as above with false, marking the selected mails unread.
    IconButton(onClick = { viewModel.markRead(selected.toList(), false); selected.clear() }) {
        Icon(Icons.Default.Drafts, "Als ungelesen markieren")
    }
    // The whole selection goes to the view model in one call, and the selection is then cleared.
    IconButton(onClick = { viewModel.toggleImportant(selected.toList()); selected.clear() }) {
        Icon(Icons.Default.Star, "Als wichtig markieren")
    }
    // Unlike the three actions above, move and delete leave the selection as it is and hand
    // control to the caller's callbacks.
    IconButton(onClick = onMove) { Icon(Icons.AutoMirrored.Filled.DriveFileMove, "Verschieben") }
    IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, "Löschen") }
}

/** Zusätzliche Aktion der Zurück-Leiste: neue E-Mail von diesem Konto. */
@Composable
internal fun MailListBackActions(navController: NavController, accountId: Long) {
    // takeIf turns 0 and the route default -1 into null, so no account id is passed. For example,
    // 7 passes through as 7.
    IconButton(onClick = { navController.navigate(Route.Compose.create(accountId = accountId.takeIf { it > 0 })) }) {
        Icon(Icons.Default.Edit, "Neue E-Mail")
    }
}
