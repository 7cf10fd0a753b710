/*
 * Holds the home screen's state (accounts, all local folders, avatar setting, loading and syncing
 * flags) in one StateFlow. Creating the view model starts load(), which combines the account and
 * settings streams and rereads every local folder on each emission. Reorder, rename and
 * folder-delete actions change the state at once and then persist through the repositories in
 * viewModelScope coroutines. syncNow reports its result through a callback instead of through the
 * state.
 */
package de.renvilio.mailapppro.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.data.repository.FolderRepository
import de.renvilio.mailapppro.data.repository.MailRepository
import de.renvilio.mailapppro.data.repository.SettingsRepository
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.model.Folder
import de.renvilio.mailapppro.domain.usecase.SyncUseCase
import de.renvilio.mailapppro.utils.ErrorMessages
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val folderRepository: FolderRepository,
    private val settingsRepository: SettingsRepository,
    private val mailRepository: MailRepository,
    private val syncUseCase: SyncUseCase
) : ViewModel() {

    data class UiState(
        val accounts: List<Account> = emptyList(),
        val foldersByAccount: Map<Long, List<Folder>> = emptyMap(),
        val allFolders: List<Folder> = emptyList(),
        val isLoading: Boolean = true,
        val isSyncing: Boolean = false,
        val showAvatars: Boolean = true
    )

    /**
     * Keeps the running collection so load() can cancel it before starting another; without this
     * each call would add a parallel collector writing the same state.
     */
    private var loadJob: Job? = null

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState

    init {
        load()
    }

    private fun load() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The block reruns whenever either flow emits. Folders are read once per emission
            // rather than observed, so folder changes show up only on such an emission or a new
            // load().
            combine(
                accountRepository.observeAccounts(),
                settingsRepository.observe()
            ) { accounts, settings -> accounts to settings }
                .collect { (accounts, settings) ->
                    val allLocalFolders = folderRepository.getAll()
                    _uiState.value = _uiState.value.copy(
                        accounts = accounts,
                        allFolders = allLocalFolders,
                        foldersByAccount = _uiState.value.foldersByAccount,
                        isLoading = false,
                        showAvatars = settings.showAvatarOnly
                    )
                }
        }
    }

    fun syncNow(onDone: (String?) -> Unit) {
        // A call made while a sync is already running returns at once and never invokes its
        // onDone.
        if (_uiState.value.isSyncing) return
        _uiState.value = _uiState.value.copy(isSyncing = true)
        viewModelScope.launch {
            val result = syncUseCase.syncAll()
            // isSyncing is cleared before either callback runs, so a caller can start another sync
            // from inside onDone.
            _uiState.value = _uiState.value.copy(isSyncing = false)
            result.onSuccess { newMails ->
                val msg = if (newMails.isNotEmpty()) "${newMails.size} neue E-Mail(s)" else null
                onDone(msg)
            }.onFailure { e ->
                onDone(ErrorMessages.fromThrowable(e))
            }
        }
    }

    fun deleteAccount(account: Account) {
        viewModelScope.launch {
            accountRepository.deleteAccount(account)
            // Restarting the collection rereads the folder list after the account is gone.
            load()
        }
    }

    fun moveAccount(from: Int, to: Int) {
        val list = _uiState.value.accounts.toMutableList()
        // Both indices must lie in the current list, otherwise nothing changes. For [A, B, C] with
        // from 0 and to 2, removing A leaves [B, C] and inserting at 2 gives [B, C, A].
        if (from !in list.indices || to !in list.indices) return
        val item = list.removeAt(from)
        list.add(to, item)
        _uiState.value = _uiState.value.copy(accounts = list)
        // The full id list in its new order is persisted, not just the moved item.
        viewModelScope.launch { accountRepository.reorder(list.map { it.id }) }
    }

    fun moveFolder(from: Int, to: Int) {
        val list = _uiState.value.allFolders.toMutableList()
        if (from !in list.indices || to !in list.indices) return
        val item = list.removeAt(from)
        list.add(to, item)
        _uiState.value = _uiState.value.copy(allFolders = list)
        // allFolders spans every account, so the stored order covers all local folders together.
        viewModelScope.launch { folderRepository.reorder(list.map { it.id }) }
    }

    fun renameFolder(folder: Folder, newName: String) {
        // Optimistic update
        val updated = _uiState.value.allFolders.map {
            if (it.id == folder.id) it.copy(name = newName) else it
        }
        _uiState.value = _uiState.value.copy(allFolders = updated)
        viewModelScope.launch {
            folderRepository.rename(folder.id, newName, folder.accountId)
        }
    }

    fun deleteFolder(folder: Folder) {
        // Matching by id removes every entry that shares the folder's id.
        val updated = _uiState.value.allFolders.filterNot { it.id == folder.id }
        _uiState.value = _uiState.value.copy(allFolders = updated)
        viewModelScope.launch { folderRepository.delete(folder) }
    }
}
