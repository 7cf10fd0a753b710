/*
 * Holds one mail message as an immutable value: the owning account and folder, the server uid,
 * address headers, date, an optional body with its HTML flag, and read, importance and attachment
 * flags.
 */
package de.renvilio.mailapppro.domain.model

data class Mail(
    val id: Long = 0,
    val accountId: Long,
    val folder: String,
    val uid: Long,
    val subject: String,
    val from: String,
    val to: String,
    val cc: String? = null,
    val bcc: String? = null,
    val date: Long,
    val body: String? = null,
    val isHtml: Boolean = false,
    val isRead: Boolean = false,
    val isImportant: Boolean = false,
    val hasAttachment: Boolean = false,
    val attachmentNames: String? = null,
    val messageId: String? = null,
    val inReplyTo: String? = null,
    val sentViaAccount: String? = null
)
