/*
 * Room access to trusted sender entries, looked up and deleted by email, and listed with the
 * newest first.
 */
package de.renvilio.mailapppro.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.renvilio.mailapppro.data.local.entity.TrustedSenderEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TrustedSenderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: TrustedSenderEntity)

    /**
     * Matching uses SQL =, so the email must equal the stored text under the column's collation.
     * If nothing matches, nothing is deleted.
     */
    @Query("DELETE FROM trusted_senders WHERE email = :email")
    suspend fun delete(email: String)

    @Query("SELECT * FROM trusted_senders WHERE email = :email LIMIT 1")
    suspend fun get(email: String): TrustedSenderEntity?

    @Query("SELECT * FROM trusted_senders ORDER BY addedAt DESC")
    fun observeAll(): Flow<List<TrustedSenderEntity>>
}
