/*
 * Passes each upstream entity downstream in its domain form.
 */
package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.entity.MailEntity
import de.renvilio.mailapppro.domain.model.Mail
import kotlinx.coroutines.flow.FlowCollector

class ObserveByIdMapCollector(private val collector: FlowCollector<Mail?>) :
    FlowCollector<MailEntity?> {
    override suspend fun emit(value: MailEntity?) {
        collector.emit(value?.toDomain())
    }
}
