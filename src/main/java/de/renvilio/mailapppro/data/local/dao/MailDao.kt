/*
 * Room queries over the mails table, keyed by account and by folder name. The Flows feed mailbox
 * views and emit again whenever the table changes. The suspend functions serve paging, counts and
 * batch edits. getMaxUid and deleteByUid work on server UIDs within one account and folder,
 * separate from the local id that the other methods use.
 */
package de.renvilio.mailapppro.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import de.renvilio.mailapppro.data.local.entity.MailEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MailDao {
    /**
     * folder is matched as plain text, so callers must pass exactly the folder name string that
     * was stored with each mail.
     */
    @Query("SELECT * FROM mails WHERE accountId = :accountId AND folder = :folder ORDER BY date DESC")
    fun observeByFolder(accountId: Long, folder: String): Flow<List<MailEntity>>

    @Query("SELECT * FROM mails WHERE accountId = :accountId ORDER BY date DESC")
    fun observeByAccount(accountId: Long): Flow<List<MailEntity>>

    @Query("SELECT * FROM mails WHERE id = :id")
    fun observeById(id: Long): Flow<MailEntity?>

    @Query("SELECT * FROM mails WHERE id = :id")
    suspend fun getById(id: Long): MailEntity?

    @Query("SELECT COUNT(*) FROM mails WHERE accountId = :accountId AND folder = :folder AND isRead = 0")
    fun observeUnreadCount(accountId: Long, folder: String): Flow<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mail: MailEntity): Long

    /**
     * REPLACE lets a batch that contains already stored mails overwrite those rows instead of
     * failing the whole insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(mails: List<MailEntity>)

    @Update
    suspend fun update(mail: MailEntity)

    @Query("UPDATE mails SET isRead = :read WHERE id = :id")
    suspend fun setRead(id: Long, read: Boolean)

    @Query("UPDATE mails SET isRead = 1 WHERE accountId = :accountId AND folder = :folder")
    suspend fun setReadByFolder(accountId: Long, folder: String)

    /**
     * An empty ids list matches no rows and changes nothing. The same holds for moveToFolder and
     * deleteByIds.
     */
    @Query("UPDATE mails SET isImportant = :important WHERE id IN (:ids)")
    suspend fun setImportant(ids: List<Long>, important: Boolean)

    @Query("UPDATE mails SET folder = :newFolder WHERE id IN (:ids)")
    suspend fun moveToFolder(ids: List<Long>, newFolder: String)

    @Query("DELETE FROM mails WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    /**
     * MAX over no rows yields NULL, so the result for an empty folder is null rather than 0.
     */
    @Query("SELECT MAX(uid) FROM mails WHERE accountId = :accountId AND folder = :folder")
    suspend fun getMaxUid(accountId: Long, folder: String): Long?

    @Query("DELETE FROM mails WHERE accountId = :accountId AND folder = :folder AND uid IN (:uids)")
    suspend fun deleteByUid(accountId: Long, folder: String, uids: List<Long>)

    /**
     * Offset paging: page 3 at 50 mails per page passes limit 50 and offset 100. Mails with an
     * equal date have no defined order across pages.
     */
    @Query("SELECT * FROM mails WHERE accountId = :accountId AND folder = :folder ORDER BY date DESC LIMIT :limit OFFSET :offset")
    suspend fun getPaged(accountId: Long, folder: String, limit: Int, offset: Int): List<MailEntity>

    @Query("SELECT * FROM mails WHERE accountId = :accountId ORDER BY date DESC LIMIT :limit OFFSET :offset")
    suspend fun getPagedByAccount(accountId: Long, limit: Int, offset: Int): List<MailEntity>

    @Query("SELECT * FROM mails WHERE folder = :folder ORDER BY date DESC")
    fun observeByFolderAllAccounts(folder: String): Flow<List<MailEntity>>

    @Query("SELECT * FROM mails WHERE folder = :folder ORDER BY date DESC LIMIT :limit OFFSET :offset")
    suspend fun getPagedByFolderAllAccounts(folder: String, limit: Int, offset: Int): List<MailEntity>

    @Query("SELECT COUNT(*) FROM mails WHERE folder = :folder")
    suspend fun countByFolderAllAccounts(folder: String): Int

    /**
     * Merges two fixed folder names across all accounts.
     */
    @Query("SELECT * FROM mails WHERE folder IN ('sent', 'outbox') ORDER BY date DESC")
    fun observeSent(): Flow<List<MailEntity>>

    @Query("SELECT COUNT(*) FROM mails WHERE accountId = :accountId AND folder = :folder")
    suspend fun countByFolder(accountId: Long, folder: String): Int

    @Query("SELECT COUNT(*) FROM mails WHERE accountId = :accountId")
    suspend fun countByAccount(accountId: Long): Int

    /**
     * Counts unread mail in every folder of the account, unlike observeUnreadCount, which covers a
     * single folder.
     */
    @Query("SELECT COUNT(*) FROM mails WHERE accountId = :accountId AND isRead = 0")
    suspend fun countUnreadByAccount(accountId: Long): Int
}
