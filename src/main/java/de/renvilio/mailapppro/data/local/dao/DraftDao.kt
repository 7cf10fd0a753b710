/*
 * Room access to drafts, listed with the newest edit first, with saves and deletes of single rows.
 */
package de.renvilio.mailapppro.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.renvilio.mailapppro.data.local.entity.DraftEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DraftDao {
    @Query("SELECT * FROM drafts ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<DraftEntity>>

    /**
     * REPLACE overwrites the row with the same primary key, so inserting a draft whose id already
     * exists updates that draft.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(draft: DraftEntity): Long

    @Delete
    suspend fun delete(draft: DraftEntity)
}
