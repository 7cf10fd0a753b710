/*
 * Describes an attachment by file name and size in bytes; the MIME type may be null.
 */
package de.renvilio.mailapppro.domain.model

data class Attachment(
    val fileName: String,
    val sizeBytes: Long,
    val mimeType: String? = null
)
