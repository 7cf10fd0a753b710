/*
 * Streams all stored contacts from the DAO and writes UI edits back to it, each write in
 * viewModelScope so it is cancelled with the view model.
 */
package de.renvilio.mailapppro.ui.contacts

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import de.renvilio.mailapppro.data.local.dao.ContactDao
import de.renvilio.mailapppro.data.local.entity.ContactEntity
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@HiltViewModel
class ContactsViewModel @Inject constructor(
    private val contactDao: ContactDao,
) : ViewModel() {

    val contacts: Flow<List<ContactEntity>> = contactDao.observeAll()

    fun save(contact: ContactEntity) {
        viewModelScope.launch {
            // Id 0 marks an unsaved contact, so it is inserted; any other id updates that row.
            if (contact.id == 0L) contactDao.insert(contact) else contactDao.update(contact)
        }
    }

    fun delete(contact: ContactEntity) {
        viewModelScope.launch { contactDao.delete(contact) }
    }
}
