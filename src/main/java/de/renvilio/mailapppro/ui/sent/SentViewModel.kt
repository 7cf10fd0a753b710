/*
 * Exposes the repository's sent-mail flow to the UI unchanged; the view model holds no state or
 * logic of its own.
 */
package de.renvilio.mailapppro.ui.sent

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import de.renvilio.mailapppro.data.repository.MailRepository
import de.renvilio.mailapppro.domain.model.Mail
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@HiltViewModel
class SentViewModel @Inject constructor(mailRepository: MailRepository) : ViewModel() {
    val mails: Flow<List<Mail>> = mailRepository.observeSent()
}
