/*
 * Room queries for contacts, listed by name and changed one row at a time.
 */
package de.renvilio.mailapppro.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import de.renvilio.mailapppro.data.local.entity.ContactEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ContactDao {
    @Query("SELECT * FROM contacts ORDER BY name ASC")
    fun observeAll(): Flow<List<ContactEntity>>
    /**
     * No conflict strategy is set, so Room aborts and throws if the contact's id already exists.
     */
    @Insert suspend fun insert(contact: ContactEntity): Long
    @Update suspend fun update(contact: ContactEntity)
    @Delete suspend fun delete(contact: ContactEntity)
}
