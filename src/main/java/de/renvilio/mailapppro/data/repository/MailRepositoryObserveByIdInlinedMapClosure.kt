/*
 * Turns a flow of nullable mail entities into a flow of nullable domain mails, doing no work until
 * collected.
 */
package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.domain.model.Mail
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MailRepositoryObserveByIdInlinedMapClosure(private val source: Flow<MailEntity?>) : Flow<Mail?> {
    override suspend fun collect(collector: FlowCollector<Mail?>) {
        // A null from source reaches the collector as null.
        source.collect(ObserveByIdMapCollector(collector))
    }
}
