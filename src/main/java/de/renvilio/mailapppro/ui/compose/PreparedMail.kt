/*
 * Prefilled compose fields; all strings default to empty and accountId to -1.
 */
package de.renvilio.mailapppro.ui.compose

data class PreparedMail(
    val accountId: Long = -1,
    val to: String = "",
    val cc: String = "",
    val bcc: String = "",
    val subject: String = "",
    val body: String = ""
)
