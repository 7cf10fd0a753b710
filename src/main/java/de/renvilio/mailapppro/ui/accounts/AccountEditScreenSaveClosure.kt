/*
 * Turns the account edit form's state holders into an account and stores it through
 * AccountEditViewModel. Existing ids are updated and new accounts inserted. The class is itself a
 * suspend function taking a CoroutineScope, so a caller can launch it directly as a coroutine
 * body, and it reads each MutableState's value only when it runs. A success text or a message from
 * ErrorMessages ends up in status.
 */
package de.renvilio.mailapppro.ui.accounts

import androidx.compose.runtime.MutableState
import de.renvilio.mailapppro.utils.ErrorMessages
import kotlinx.coroutines.CoroutineScope

/**
 * Builds account from form state, saves via ViewModel, sets status and calls goHome().
 */
internal class AccountEditScreenSaveClosure(
    private val accountId: Long?,
    private val viewModel: AccountEditViewModel,
    private val goHome: () -> Unit,
    private val displayName: MutableState<String>,
    private val email: MutableState<String>,
    private val userName: MutableState<String>,
    private val imapServer: MutableState<String>,
    private val imapPort: MutableState<String>,
    private val smtpServer: MutableState<String>,
    private val smtpPort: MutableState<String>,
    private val useSsl: MutableState<Boolean>,
    private val fromName: MutableState<String>,
    private val acceptAllCerts: MutableState<Boolean>,
    private val password: MutableState<String>,
    private val status: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val acc = buildAccount(
                accountId, displayName, email, userName, imapServer, imapPort,
                smtpServer, smtpPort, useSsl, fromName, acceptAllCerts
            )
            // An id of -1 marks a new account that has to be inserted instead of updated
            if (accountId != null && accountId != -1L) {
                // The known id, for example 5, is copied onto the built account so that the update
                // targets that stored row whatever id buildAccount set.
                viewModel.update(acc.copy(id = accountId), password.value)
            } else {
                viewModel.save(acc, password.value)
            }
            status.value = "Gespeichert"
            // Status is set before navigating, so if goHome throws, the catch overwrites it with
            // the error text.
            goHome()
        } catch (e: Exception) {
            // Any failure in building or storing lands here, so goHome is skipped and status shows
            // a readable message instead.
            status.value = ErrorMessages.fromThrowable(e)
        }
    }
}
