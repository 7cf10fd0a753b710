/*
 * Passes each upstream entity list downstream as a new list of domain mails, converted element by
 * element.
 */
package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.domain.model.Mail
import kotlinx.coroutines.flow.FlowCollector

class ObserveByAccountMapCollector(private val collector: FlowCollector<List<Mail>>) :
    FlowCollector<List<MailEntity>> {
    override suspend fun emit(value: List<MailEntity>) {
        // Order and size are kept, so an empty list goes out as an empty list.
        collector.emit(value.map { it.toDomain() })
    }
}
