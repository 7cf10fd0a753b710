/*
 * Stores sender addresses as Room rows in trusted_senders, keyed by the email string.
 */
package de.renvilio.mailapppro.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * addedAt defaults to the epoch milliseconds at construction time.
 */
@Entity(tableName = "trusted_senders")
data class TrustedSenderEntity(
    @PrimaryKey val email: String,
    val addedAt: Long = System.currentTimeMillis()
)
