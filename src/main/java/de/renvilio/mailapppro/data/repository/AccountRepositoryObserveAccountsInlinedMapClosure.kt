/*
 * Exposes an upstream flow of account entity lists as a flow of domain account lists by
 * implementing Flow directly instead of using the map operator.
 */
package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.entity.AccountEntity
import de.renvilio.mailapppro.domain.model.Account
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every emitted list of account entities to domain accounts.
class AccountRepositoryObserveAccountsInlinedMapClosure(private val upstream: Flow<List<AccountEntity>>) : Flow<List<Account>> {
    /**
     * Each collection collects upstream again, and emit suspends until downstream has handled the
     * mapped list.
     */
    override suspend fun collect(collector: FlowCollector<List<Account>>) =
        upstream.collect { value -> collector.emit(value.map(AccountEntity::toDomain)) }
}
