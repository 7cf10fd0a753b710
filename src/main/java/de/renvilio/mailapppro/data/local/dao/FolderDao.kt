/*
 * Room queries for folders, read per account or across all accounts in orderIndex order. A direct
 * update of that index supports reordering.
 */
package de.renvilio.mailapppro.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import de.renvilio.mailapppro.data.local.entity.FolderEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FolderDao {
    /**
     * Unlike accounts, nothing breaks ties after orderIndex, so folders that share an index come
     * back in no defined order.
     */
    @Query("SELECT * FROM folders WHERE accountId = :accountId ORDER BY orderIndex ASC")
    fun observeByAccount(accountId: Long): Flow<List<FolderEntity>>

    @Query("SELECT * FROM folders WHERE accountId = :accountId ORDER BY orderIndex ASC")
    suspend fun getByAccount(accountId: Long): List<FolderEntity>

    /**
     * Spans every account, so folders of different accounts interleave by orderIndex.
     */
    @Query("SELECT * FROM folders ORDER BY orderIndex ASC")
    suspend fun getAll(): List<FolderEntity>

    @Query("UPDATE folders SET orderIndex = :orderIndex WHERE id = :id")
    suspend fun setOrderIndex(id: Long, orderIndex: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(folder: FolderEntity): Long

    @Update
    suspend fun update(folder: FolderEntity)

    @Delete
    suspend fun delete(folder: FolderEntity)
}
