/*
 * Drives the compose screen. prepare fills the prepared StateFlow with prefilled fields built from
 * a stored mail for reply, reply-all or forward. send splits the comma-separated recipient strings
 * and hands them to the send use case. Both run asynchronously in viewModelScope, so results
 * arrive through prepared or through the callbacks. prepared starts as null, so callers must wait
 * for a non-null value before reading initial fields. saveDraft persists the raw field strings
 * through the send queue repository.
 */
package de.renvilio.mailapppro.ui.compose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.renvilio.mailapppro.data.local.entity.DraftEntity
import de.renvilio.mailapppro.data.repository.AccountRepository
import de.renvilio.mailapppro.data.repository.MailRepository
import de.renvilio.mailapppro.data.repository.SendQueueRepository
import de.renvilio.mailapppro.domain.model.Account
import de.renvilio.mailapppro.domain.usecase.SendMailUseCase
import de.renvilio.mailapppro.utils.ErrorMessages
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ComposeViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val mailRepository: MailRepository,
    private val sendQueueRepository: SendQueueRepository,
    private val sendMailUseCase: SendMailUseCase
) : ViewModel() {

    val accounts: Flow<List<Account>> = accountRepository.observeAccounts()

    private val _prepared = MutableStateFlow<PreparedMail?>(null)
    val prepared: StateFlow<PreparedMail?> = _prepared

    /**
     * A mailId of -1 yields an empty mail for the given accountId. If getById returns null,
     * prepared keeps its previous value. Reply and forward take accountId from the stored mail
     * rather than from the parameter.
     */
    fun prepare(mode: String, mailId: Long, accountId: Long) {
        viewModelScope.launch {
            if (mailId == -1L) {
                _prepared.value = PreparedMail(accountId = accountId)
                return@launch
            }
            val mail = mailRepository.getById(mailId) ?: return@launch
            when (mode) {
                "reply" -> _prepared.value = PreparedMail(
                    accountId = mail.accountId,
                    to = mail.from,
                    subject = "Re: ${mail.subject}"
                )

                "replyAll" -> _prepared.value = PreparedMail(
                    accountId = mail.accountId,
                    to = mail.from,
                    cc = "${mail.to},${mail.cc.orEmpty()}",
                    subject = "Re: ${mail.subject}"
                )

                "forward" -> _prepared.value = PreparedMail(
                    accountId = mail.accountId,
                    subject = "Fwd: ${mail.subject}",
                    body = "\n\n--- Weitergeleitet ---\n${mail.body.orEmpty()}"
                )

                else -> _prepared.value = PreparedMail(accountId = accountId)
            }
        }
    }

    fun send(
        accountId: Long,
        to: String,
        cc: String,
        bcc: String,
        subject: String,
        body: String,
        attachments: List<String> = emptyList(),
        onError: (String) -> Unit,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val toList = to.split(",").map { it.trim() }.filter { it.isNotBlank() }
            if (toList.isEmpty()) {
                onError("Bitte alle Pflichtfelder korrekt ausfüllen.")
                return@launch
            }
            val result = sendMailUseCase(
                accountId = accountId,
                to = toList,
                cc = cc.split(",").map { it.trim() }.filter { it.isNotBlank() },
                bcc = bcc.split(",").map { it.trim() }.filter { it.isNotBlank() },
                subject = subject,
                body = body,
                attachments = attachments
            )
            // A failure reports the message mapped by ErrorMessages. Because a result is either
            // success or failure, exactly one callback runs.
            result.exceptionOrNull()?.let { onError(ErrorMessages.fromThrowable(it)) }
            if (result.isSuccess) {
                onSuccess()
            }
        }
    }

    fun saveDraft(
        accountId: Long,
        to: String,
        cc: String,
        bcc: String,
        subject: String,
        body: String
    ) {
        viewModelScope.launch {
            // Fields are stored verbatim, without splitting or trimming.
            sendQueueRepository.saveDraft(DraftEntity(accountId = accountId, toAddr = to, ccAddr = cc, bccAddr = bcc, subject = subject, body = body))
        }
    }
}
