package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.dao.DraftDao
import de.renvilio.mailapppro.data.local.entity.DraftEntity
import javax.inject.Inject
import javax.inject.Singleton

/** Ausgehendes, das noch nicht gesendet ist: Entwürfe (fehlgeschlagene Sendungen reiht SendMailUseCase ein). */
@Singleton
class SendQueueRepository @Inject constructor(
    private val draftDao: DraftDao,
) {
    suspend fun saveDraft(draft: DraftEntity): Long = draftDao.insert(draft)
}
