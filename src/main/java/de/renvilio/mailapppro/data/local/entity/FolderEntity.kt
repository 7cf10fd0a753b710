/*
 * Room table of mail folders per account, keeping a shown name, the IMAP name and a sort position.
 */
package de.renvilio.mailapppro.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "folders")
data class FolderEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val accountId: Long,
    val name: String,
    val imapName: String,
    val mailCount: Int = 0,
    val orderIndex: Int = 0
)
