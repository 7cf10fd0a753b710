/*
 * Room queries for the accounts table. They list accounts in user order, look one up by id or by
 * the default flag, and update single columns for unread counts, ordering and inbox sync state.
 */
package de.renvilio.mailapppro.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import de.renvilio.mailapppro.data.local.entity.AccountEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountDao {
    /**
     * id breaks ties in orderIndex, so accounts with an equal orderIndex keep a stable order by
     * id, both in this Flow and in getAll.
     */
    @Query("SELECT * FROM accounts ORDER BY orderIndex ASC, id ASC")
    fun observeAll(): Flow<List<AccountEntity>>

    @Query("SELECT * FROM accounts ORDER BY orderIndex ASC, id ASC")
    suspend fun getAll(): List<AccountEntity>

    @Query("SELECT * FROM accounts WHERE id = :id")
    suspend fun getById(id: Long): AccountEntity?

    @Query("SELECT * FROM accounts WHERE isDefault = 1 LIMIT 1")
    suspend fun getDefault(): AccountEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(account: AccountEntity): Long

    @Update
    suspend fun update(account: AccountEntity)

    @Delete
    suspend fun delete(account: AccountEntity)

    @Query("UPDATE accounts SET unreadCount = :count WHERE id = :accountId")
    suspend fun setUnreadCount(accountId: Long, count: Int)

    /**
     * Resets the flag on every row. If one account is flagged afterwards, getDefault, which takes
     * a single match, returns that one.
     */
    @Query("UPDATE accounts SET isDefault = 0")
    suspend fun clearDefaults()

    @Query("UPDATE accounts SET orderIndex = :index WHERE id = :id")
    suspend fun setOrderIndex(id: Long, index: Int)

    /**
     * Returns the number of rows changed, so 0 means no account has that id.
     */
    @Query("UPDATE accounts SET inboxUidValidity = :uidValidity, inboxHighestUid = :highestUid WHERE id = :accountId")
    suspend fun updateInboxSyncState(accountId: Long, uidValidity: Long, highestUid: Long): Int
}
