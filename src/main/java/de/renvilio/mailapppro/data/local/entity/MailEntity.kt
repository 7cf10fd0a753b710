/*
 * Room table of stored mails, one row per message, holding header fields, an optional body and
 * read, important and attachment flags.
 */
package de.renvilio.mailapppro.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index lets a UID repeat across folders or accounts but only once per account and
 * folder, so inserting the same triple again is a conflict.
 */
@Entity(
    tableName = "mails",
    indices = [
        Index(value = ["accountId", "folder", "uid"], unique = true)
    ]
)
data class MailEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val accountId: Long,

    val folder: String,      // z.B. "INBOX" oder Gmail-Ordner

    val uid: Long,           // IMAP-UID

    val subject: String,

    val fromAddr: String,

    val toAddr: String,

    val ccAddr: String? = null,
    val bccAddr: String? = null,
    val date: Long,

    val body: String? = null,   // gespeicherter Mailtext

    val isHtml: Boolean = false,

    val isRead: Boolean = false,

    val isImportant: Boolean = false,

    val hasAttachment: Boolean = false,

    val attachmentInfo: String? = null,
    val messageId: String? = null,
    val inReplyTo: String? = null,
    val sentViaAccount: String? = null
)
