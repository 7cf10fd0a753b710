/*
 * Backs a paged mail list for one account folder, a whole account (blank folder) or one folder
 * across all accounts (account id 0). load records the selection, fetches the account and folder
 * list, reads the page size from settings, resets to page 0 and starts observing the matching mail
 * source. Each emission of that source calls loadPage, which queries the current page and the
 * total count with the same three-way choice and clamps the page number. markRead and markAllRead
 * call loadPage themselves, while toggleImportant, move and delete do not. load has to run first,
 * because paging reads currentAccountId and currentFolder.
 */
package de.renvilio.mailapppro.ui.mailList

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.data.repository.FolderRepository
import de.renvilio.mailapppro.data.repository.MailRepository
import de.renvilio.mailapppro.data.repository.SettingsRepository
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.model.DeleteMode
import de.renvilio.mailapppro.domain.model.Folder
import de.renvilio.mailapppro.domain.model.Mail
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class MailListViewModel @Inject constructor(
    private val mailRepository: MailRepository,
    private val accountRepository: AccountRepository,
    private val folderRepository: FolderRepository,
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    /**
     * Only one observation runs at a time, and load cancels it so that emissions from the previous
     * selection stop reloading the list.
     */
    private var observationJob: Job? = null
    /**
     * Cancelling the previous page load keeps an older, slower query from overwriting _mails with
     * a page that no longer matches.
     */
    private var pageJob: Job? = null

    private val _mails = MutableStateFlow<List<Mail>>(emptyList())
    val mails: StateFlow<List<Mail>> = _mails

    private val _page = MutableStateFlow(0)
    val page: StateFlow<Int> = _page

    private val _totalPages = MutableStateFlow(1)
    val totalPages: StateFlow<Int> = _totalPages

    /**
     * loadPage reads this field, while _limit exposes the same value to the UI; load and setLimit
     * always set both together.
     */
    private var currentLimit: Int = 50
    val availableLimits = listOf(10, 20, 30, 40, 50, 100)

    private val _limit = MutableStateFlow(50)
    val limit: StateFlow<Int> = _limit

    private val _account = MutableStateFlow<Account?>(null)
    val account: StateFlow<Account?> = _account

    private val _folders = MutableStateFlow<List<Folder>>(emptyList())
    val folders: StateFlow<List<Folder>> = _folders

    /**
     * Until the settings flow emits, the mode reads ON_SERVER.
     */
    val deleteMode: StateFlow<DeleteMode> = settingsRepository.observe()
        .map { it.deleteMode }
        .stateIn(viewModelScope, SharingStarted.Eagerly, DeleteMode.ON_SERVER)

    /**
     * These stay at -1 and empty until load runs; a blank folder selects the whole account.
     */
    private var currentAccountId: Long = -1
    private var currentFolder: String = ""

    fun load(accountId: Long, folder: String) {
        currentAccountId = accountId
        currentFolder = folder
        viewModelScope.launch {
            _account.value = accountRepository.getAccount(accountId)
            // accountId 0 stands for all accounts
            _folders.value = if (accountId == 0L) {
                folderRepository.getAll()
            } else {
                // For a single account, the folders stored under account id 0 are listed ahead of
                // the account's own folders.
                folderRepository.getByAccount(0L) + folderRepository.getByAccount(accountId)
            }
            currentLimit = settingsRepository.get().mailsPerPage
            _limit.value = currentLimit
            _page.value = 0
            // Cancel before relaunching so that two collectors never trigger loadPage for
            // different selections.
            observationJob?.cancel()
            observationJob = viewModelScope.launch {
                observeMails(accountId, folder)
            }
        }
    }

    private fun loadPage() {
        pageJob?.cancel()
        pageJob = viewModelScope.launch {
            val pageSize = currentLimit
            val offset = _page.value * pageSize
            // Account 0 with a folder queries that folder across accounts. A blank folder queries
            // the whole account, including id 0. Anything else queries one folder of one account.
            val pageMails = when {
                currentAccountId == 0L && currentFolder.isNotBlank() -> mailRepository.getPagedByFolderAllAccounts(currentFolder, pageSize, offset)
                currentFolder.isBlank() -> mailRepository.getPagedByAccount(currentAccountId, pageSize, offset)
                else -> mailRepository.getPaged(currentAccountId, currentFolder, pageSize, offset)
            }
            val total = if (currentAccountId == 0L && currentFolder.isNotBlank()) {
                mailRepository.countFolderAllAccounts(currentFolder)
            } else if (currentFolder.isBlank()) {
                mailRepository.countAccount(currentAccountId)
            } else {
                mailRepository.countFolder(currentAccountId, currentFolder)
            }
            // Ceiling division, so 101 mails at 50 per page gives (101+49)/50 = 3 pages; zero
            // mails still yields one page.
            _totalPages.value = maxOf(1, (total + pageSize - 1) / pageSize)
            // If mails disappeared, for example page index 2 when only 100 mails at 50 per page
            // remain, the page becomes 1 and is reloaded; the fetched pageMails are discarded.
            if (_page.value >= _totalPages.value) {
                _page.value = _totalPages.value - 1
                loadPage()
                return@launch
            }
            _mails.value = pageMails
        }
    }

    /** Hält die aktuelle Seite aktuell, solange der Ordner (bzw. alle Konten oder das ganze Konto) sich ändert. */
    private suspend fun observeMails(accountId: Long, folder: String) {
        val source = when {
            accountId == 0L && folder.isNotBlank() -> mailRepository.observeByFolderAllAccounts(folder)
            folder.isBlank() -> mailRepository.observeByAccount(accountId)
            else -> mailRepository.observeByFolder(accountId, folder)
        }
        // The emitted value is ignored and only triggers a fresh paged query; collect suspends
        // until observationJob is cancelled.
        source.collect { loadPage() }
    }

    /** Setzt den Lesestatus, berechnet die Ungelesen-Zahl der betroffenen Konten neu und lädt die Seite. */
    private suspend fun markReadCoroutine(ids: List<Long>, read: Boolean) {
        // Account ids are gathered before updating, and each account is recounted only once. Ids
        // with no stored mail are skipped.
        val accountIds = ids.mapNotNull { mailRepository.getById(it)?.accountId }.distinct()
        ids.forEach { mailRepository.setRead(it, read) }
        accountIds.forEach { accountRepository.setUnreadCount(it, mailRepository.recalcUnread(it)) }
        loadPage()
    }

    fun setLimit(limit: Int) {
        currentLimit = limit
        _limit.value = limit
        // A new page size changes every offset, so paging restarts at the first page.
        _page.value = 0
        loadPage()
    }

    fun nextPage() {
        if (_page.value < _totalPages.value - 1) {
            _page.value += 1
            loadPage()
        }
    }

    fun prevPage() {
        if (_page.value > 0) {
            _page.value -= 1
            loadPage()
        }
    }

    fun markRead(ids: List<Long>, read: Boolean) {
        viewModelScope.launch {
            markReadCoroutine(ids, read)
        }
    }

    fun markAllRead() {
        viewModelScope.launch {
            // Account id 0 (all accounts) and -1 (nothing loaded) do nothing here.
            if (currentAccountId <= 0) return@launch
            mailRepository.markAllRead(currentAccountId, currentFolder)
            val unread = mailRepository.recalcUnread(currentAccountId)
            accountRepository.setUnreadCount(currentAccountId, unread)
            loadPage()
        }
    }

    fun toggleImportant(ids: List<Long>) {
        viewModelScope.launch {
            // The new state is the inverse of the first id's flag on the current page. If that
            // mail is not shown or the list is empty, all the ids are set to important.
            val current = _mails.value.find { it.id == ids.firstOrNull() }?.isImportant ?: false
            mailRepository.setImportant(ids, !current)
        }
    }

    fun move(account: Account?, ids: List<Long>, targetFolder: String) {
        viewModelScope.launch {
            byAccount(account, ids) { acc, accIds -> mailRepository.moveRemote(acc, accIds, targetFolder) }
        }
    }

    fun delete(account: Account?, ids: List<Long>, mode: DeleteMode) {
        viewModelScope.launch {
            byAccount(account, ids) { acc, accIds -> mailRepository.deleteMails(acc, accIds, mode) }
        }
    }

    /** Ohne Konto (alle Konten) handelt jede Mail über ihr eigenes Konto. */
    private suspend fun byAccount(account: Account?, ids: List<Long>, action: suspend (Account, List<Long>) -> Unit) {
        // With an explicit account, every id goes to the action in a single call.
        if (account != null) return action(account, ids)
        // One action runs per owning account; ids whose mail or account cannot be found are
        // dropped.
        ids.groupBy { mailRepository.getById(it)?.accountId }.forEach { (accountId, accIds) ->
            accountId?.let { accountRepository.getAccount(it) }?.let { action(it, accIds) }
        }
    }
}
