/*
 * One mail folder, tied to its account through accountId, along with its IMAP name.
 */
package de.renvilio.mailapppro.domain.model

data class Folder(
    val id: Long = 0,
    val accountId: Long,
    val name: String,
    val imapName: String,
    val mailCount: Int = 0,
    val orderIndex: Int = 0
)
