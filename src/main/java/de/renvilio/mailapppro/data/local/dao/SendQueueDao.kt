/*
 * Room access to the outgoing send queue, read oldest first, with retry bookkeeping and removal by
 * id.
 */
package de.renvilio.mailapppro.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.renvilio.mailapppro.data.local.entity.SendQueueEntity

@Dao
interface SendQueueDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: SendQueueEntity): Long

    @Query("SELECT * FROM send_queue ORDER BY createdAt ASC")
    suspend fun getAll(): List<SendQueueEntity>

    /**
     * Stores attempts exactly as given; the query does not increment the value itself.
     */
    @Query("UPDATE send_queue SET attempts = :attempts, lastError = :error WHERE id = :id")
    suspend fun updateAttempt(id: Long, attempts: Int, error: String)

    @Query("DELETE FROM send_queue WHERE id = :id")
    suspend fun delete(id: Long)
}
