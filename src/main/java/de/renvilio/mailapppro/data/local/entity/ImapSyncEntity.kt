package de.renvilio.mailapppro.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One sync row per account and folder; a second row for the same pair violates the unique index.
 */
@Entity(
    tableName = "imap_sync",
    indices = [
        Index(value = ["accountId", "folder"], unique = true)
    ]
)
data class ImapSyncEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val accountId: Long,
    val folder: String,      // z.B. "INBOX" oder Gmail-Ordner-Name
    val uidValidity: Long,   // UIDVALIDITY des Ordners
    val highestUid: Long     // letzte bekannte UID
)
