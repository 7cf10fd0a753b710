/*
 * Runs as a suspend block that asks the view model to delete one folder, then sets the shared
 * delete target to null.
 */
package de.renvilio.mailapppro.ui.folders

import androidx.compose.runtime.MutableState
import de.renvilio.mailapppro.domain.model.Folder
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body: deletes a folder and clears the [deleteTarget] state.
 */
internal class FolderManageScreenDeleteClosure(
    private val viewModel: FolderManageViewModel,
    private val folder: Folder,
    private val deleteTarget: MutableState<Folder?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.delete(folder)
        // This runs only after delete returns, so if delete throws, the target stays set.
        deleteTarget.value = null
    }
}
