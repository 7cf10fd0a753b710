package de.renvilio.mailapppro.ui.folders

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.data.repository.FolderRepository
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.model.Folder
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * ViewModel für die Ordnerverwaltung: Anlegen, Umbenennen, Löschen.
 * Arbeitet ausschließlich über [FolderRepository] und [AccountRepository] —
 * keine direkte IMAP-/DB-Logik in dieser Klasse.
 */
@HiltViewModel
class FolderManageViewModel @Inject constructor(
    private val folderRepository: FolderRepository,
    private val accountRepository: AccountRepository,
) : ViewModel() {

    val accounts: Flow<List<Account>> = accountRepository.observeAccounts()
    /**
     * Bound once at construction to account id 0, so this flow never follows an account chosen
     * later.
     */
    val folders: Flow<List<Folder>> = folderRepository.observeByAccount(0L)

    // Ordneroperationen laufen im GlobalScope, unabhängig vom Lebenszyklus des ViewModels.
    fun create(accountId: Long, name: String): Job = GlobalScope.launch {
        folderRepository.create(accountId, name)
    }

    /**
     * Each returned Job lets callers wait for or cancel the operation; the account id is taken
     * from the folder itself.
     */
    fun rename(folder: Folder, newName: String): Job = GlobalScope.launch {
        folderRepository.rename(folder.id, newName, folder.accountId)
    }

    fun delete(folder: Folder): Job = GlobalScope.launch {
        folderRepository.delete(folder)
    }
}
