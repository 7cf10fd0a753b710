/*
 * Room table of contacts; phone and notes default to empty strings rather than null.
 */
package de.renvilio.mailapppro.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "contacts")
data class ContactEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val email: String,
    val phone: String = "",
    val notes: String = ""
)
