/*
 * Screen for creating, renaming and deleting folders. The folder list comes from the view model's
 * flow; a text field with a button adds a folder, and each row opens a rename or delete dialog by
 * setting a nullable target state. Both dialogs are shown outside the Scaffold and appear as long
 * as their target is non-null. Back, from the top or the bottom bar, always navigates to "home"
 * instead of popping the stack.
 */
package de.renvilio.mailapppro.ui.folders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import de.renvilio.mailapppro.domain.model.Folder
import de.renvilio.mailapppro.ui.components.BottomBackBar
import de.renvilio.mailapppro.ui.components.TopBarWithBack
import kotlinx.coroutines.launch

/**
 * Both targets below stay null until a row's button sets them, which then shows the matching
 * dialog.
 */
@Composable
fun FolderManageScreen(navController: NavController, viewModel: FolderManageViewModel = hiltViewModel()) {
    // Starts with an empty list, so the empty message can flash before the first emission.
    val folders by viewModel.folders.collectAsState(emptyList())
    var newName by remember { mutableStateOf("") }
    var renameTarget by remember { mutableStateOf<Folder?>(null) }
    // The state object is kept as well as the delegate, because the delete block needs the holder
    // itself to change it later.
    val deleteTargetState = remember { mutableStateOf<Folder?>(null) }
    var deleteTarget by deleteTargetState
    val scope = rememberCoroutineScope()
    // Remembered per NavController. popUpTo "home" inclusive removes the existing home entry
    // before a new one is pushed, so repeated back presses do not stack home screens.
    val goHome: () -> Unit = remember(navController) {
        { navController.navigate("home") { popUpTo("home") { inclusive = true } } }
    }

    Scaffold(
        topBar = { TopBarWithBack("Ordner verwalten", goHome) },
        bottomBar = { BottomBackBar(goHome) }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Blank input creates nothing and the name is trimmed before it is passed on; the
            // field is cleared either way.
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(newName, { newName = it }, Modifier.weight(1f), label = { Text("Neuer Ordner") }, singleLine = true)
                    Button(onClick = {
                        if (newName.isNotBlank()) viewModel.create(0L, newName.trim())
                        newName = ""
                    }, Modifier.padding(start = 8.dp)) { Text("Anlegen") }
                }
            }
            // The input row stays visible above this message even when the list is empty.
            if (folders.isEmpty()) item { Text("Noch keine Ordner angelegt.") }
            // Keying by folder id lets rows keep their state when the list changes order.
            items(folders, key = { it.id }) { folder ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(folder.name, Modifier.weight(1f))
                    IconButton(onClick = { renameTarget = folder }) { Icon(Icons.Default.Edit, "Ordner umbenennen") }
                    IconButton(onClick = { deleteTarget = folder }) { Icon(Icons.Default.Delete, "Ordner löschen") }
                }
            }
        }
    }

    // remember(folder) starts the field with the folder's current name each time a different
    // folder is chosen.
    renameTarget?.let { folder ->
        var name by remember(folder) { mutableStateOf(folder.name) }
        // Saving is disabled for a blank name; the trimmed name is passed on and the dialog
        // closes.
        AlertDialog(
            onDismissRequest = { renameTarget = null },
            title = { Text("Ordner umbenennen") },
            text = { OutlinedTextField(name, { name = it }, label = { Text("Name") }, singleLine = true) },
            confirmButton = {
                TextButton(enabled = name.isNotBlank(), onClick = { viewModel.rename(folder, name.trim()); renameTarget = null }) { Text("Speichern") }
            },
            dismissButton = { TextButton(onClick = { renameTarget = null }) { Text("Abbrechen") } }
        )
    }

    // The confirm button does not clear deleteTarget itself; it launches the delete block with the
    // state holder in the screen's coroutine scope.
    deleteTarget?.let { folder ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            title = { Text("Ordner \"${folder.name}\" löschen?") },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch(block = FolderManageScreenDeleteClosure(viewModel, folder, deleteTargetState))
                }) { Text("Löschen") }
            },
            dismissButton = { TextButton(onClick = { deleteTarget = null }) { Text("Abbrechen") } }
        )
    }
}
