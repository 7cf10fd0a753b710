/*
 * Holds one server message, keyed by its folder UID, with its headers, body, read state and
 * attachments.
 */
package de.renvilio.mailapppro.data.remote

import de.renvilio.mailapppro.domain.model.Attachment

data class RemoteMail(
    val uid: Long,
    val subject: String,
    val from: String,
    val to: String,
    val cc: String?,
    val date: Long,
    val bodyText: String?,
    val isHtml: Boolean,
    val seen: Boolean,
    val attachments: List<Attachment>
)
