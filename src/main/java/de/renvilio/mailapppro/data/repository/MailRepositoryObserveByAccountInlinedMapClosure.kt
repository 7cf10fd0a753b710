/*
 * Turns a flow of mail entity lists into a flow of domain mail lists, doing no work until
 * collected.
 */
package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.domain.model.Mail
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MailRepositoryObserveByAccountInlinedMapClosure(private val source: Flow<List<MailEntity>>) : Flow<List<Mail>> {
    override suspend fun collect(collector: FlowCollector<List<Mail>>) {
        // Each collect starts a new collection of source through a new mapping wrapper.
        source.collect(ObserveByAccountMapCollector(collector))
    }
}
