/*
 * Room table of unsent message drafts, each carrying the accountId it belongs to.
 */
package de.renvilio.mailapppro.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAt defaults to the current epoch milliseconds when the object is built.
 */
@Entity(tableName = "drafts")
data class DraftEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val accountId: Long,
    val toAddr: String? = null,
    val ccAddr: String? = null,
    val bccAddr: String? = null,
    val subject: String? = null,
    val body: String? = null,
    val updatedAt: Long = System.currentTimeMillis()
)
