/*
 * Bundles account id and name, sender, subject and an unread count that defaults to 1.
 */
package de.renvilio.mailapppro.domain.usecase

data class NewMailInfo(
    val accountId: Long,
    val accountName: String,
    val from: String,
    val subject: String,
    val unreadCount: Int = 1
)
