/*
 * A Hilt-injected view model that forwards loading, password and defaults lookups, inserts and
 * updates straight to AccountRepository, keeping no state of its own.
 */
package de.renvilio.mailapppro.ui.accounts

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.security.AccountDefaults
import javax.inject.Inject

@HiltViewModel
class AccountEditViewModel @Inject constructor(
    private val accountRepository: AccountRepository
) : ViewModel() {

    suspend fun loadAccount(id: Long): Account? = accountRepository.getAccount(id)
    /**
     * Unlike the other lookups this is not suspend, so it runs on the caller's thread.
     */
    fun getPassword(id: Long): String? = accountRepository.getPassword(id)
    suspend fun getAccountDefaults(): AccountDefaults? = accountRepository.getAccountDefaults()

    /**
     * Returns the Long the repository gives for the saved account, which the save closure
     * discards.
     */
    suspend fun save(account: Account, password: String): Long =
        accountRepository.saveAccount(account, password)

    suspend fun update(account: Account, password: String) {
        accountRepository.updateAccount(account, password)
    }
}
