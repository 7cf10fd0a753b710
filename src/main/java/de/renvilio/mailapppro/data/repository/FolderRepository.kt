package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.dao.FolderDao
import de.renvilio.mailapppro.data.local.entity.FolderEntity
import de.renvilio.mailapppro.domain.model.Folder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class FolderRepository @Inject constructor(
    private val dao: FolderDao,
) {
    fun observeByAccount(accountId: Long): Flow<List<Folder>> =
        dao.observeByAccount(accountId).map { it.map(FolderEntity::toDomain) }

    suspend fun getByAccount(accountId: Long): List<Folder> =
        dao.getByAccount(accountId).map(FolderEntity::toDomain)

    suspend fun getAll(): List<Folder> =
        dao.getAll().map(FolderEntity::toDomain)

    suspend fun create(accountId: Long, name: String, imapName: String = name): Long =
        dao.insert(Folder(accountId = accountId, name = name, imapName = imapName).toEntity())

    suspend fun rename(id: Long, newName: String, accountId: Long) {
        // Loads all of the account's folders and searches them by id, so an id that belongs to
        // another account finds nothing and no update happens.
        val current = dao.getByAccount(accountId).find { it.id == id }
        if (current != null) dao.update(current.copy(name = newName))
    }

    suspend fun delete(folder: Folder) {
        dao.delete(folder.toEntity())
    }

    suspend fun reorder(orderedIds: List<Long>) {
        // Each folder's order index is its position in the list, so the first id gets 0; folders
        // whose ids are left out are not touched here.
        orderedIds.forEachIndexed { index, id -> dao.setOrderIndex(id, index) }
    }
}
