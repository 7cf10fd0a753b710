/*
 * Holds one mail account's identity, its incoming IMAP and outgoing SMTP server settings, and its
 * per-account display options as an immutable data class.
 */
package de.renvilio.mailapppro.domain.model

data class Account(
    val id: Long = 0,
    val displayName: String,
    val emailAddress: String,
    val userName: String,
    val imapServer: String,
    val imapPort: Int,
    val smtpServer: String,
    val smtpPort: Int,
    val useSsl: Boolean = true,
    val fromName: String? = null,
    val colorIndex: Int = 0,
    val isDefault: Boolean = false,
    val signature: String? = null,
    val unreadCount: Int = 0,
    val acceptAllCerts: Boolean = false,
    val orderIndex: Int = 0
)
