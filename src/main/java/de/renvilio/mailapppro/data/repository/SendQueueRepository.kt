package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.dao.DraftDao
import de.renvilio.mailapppro.data.local.dao.SendQueueDao
import javax.inject.Inject
import javax.inject.Singleton

/** Warteschlange nicht gesendeter Mails und Entwürfe. */
@Singleton
class SendQueueRepository @Inject constructor(
    private val sendQueueDao: SendQueueDao,
    private val draftDao: DraftDao,
)
