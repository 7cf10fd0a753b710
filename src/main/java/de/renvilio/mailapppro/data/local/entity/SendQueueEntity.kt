/*
 * Room table queuing outgoing mails per account, with a send attempt count and last error text.
 */
package de.renvilio.mailapppro.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Without a unique index, identical messages can be queued twice.
 */
@Entity(tableName = "send_queue")
data class SendQueueEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val accountId: Long,
    val toAddr: String,
    val ccAddr: String? = null,
    val bccAddr: String? = null,
    val subject: String,
    val body: String,
    val createdAt: Long = System.currentTimeMillis(),
    val attempts: Int = 0,
    val lastError: String? = null
)
