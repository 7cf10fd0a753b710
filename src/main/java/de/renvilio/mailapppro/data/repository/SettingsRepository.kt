/*
 * Reads and writes the app settings as one row through the settings DAO, and records trusted
 * senders in their own table. Both read paths map the entity to AppSettings and fall back to the
 * AppSettings defaults when no row exists yet. Writes go through toEntity, which always uses row
 * id 1.
 */
package de.renvilio.mailapppro.data.repository

import de.renvilio.mailapppro.data.local.dao.SettingsDao
import de.renvilio.mailapppro.data.local.dao.TrustedSenderDao
import de.renvilio.mailapppro.data.local.entity.TrustedSenderEntity
import de.renvilio.mailapppro.domain.model.AppSettings
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** App-Einstellungen (eine Zeile in app_settings) und vertrauenswürdige Absender. */
@Singleton
class SettingsRepository @Inject constructor(
    private val settingsDao: SettingsDao,
    private val trustedSenderDao: TrustedSenderDao,
) {
    /** Ohne gespeicherte Zeile gelten die Standardwerte von [AppSettings]. */
    fun observe(): Flow<AppSettings> = settingsDao.observe().map { it?.toDomain() ?: AppSettings() }

    /**
     * One-shot variant of observe with the same fallback to defaults.
     */
    suspend fun get(): AppSettings = settingsDao.get()?.toDomain() ?: AppSettings()

    /**
     * The upsert replaces row 1, so this holds the full settings object, not a partial change.
     */
    suspend fun update(settings: AppSettings) {
        settingsDao.upsert(settings.toEntity())
    }

    suspend fun trustSender(email: String) {
        trustedSenderDao.insert(TrustedSenderEntity(email = email))
    }

    /**
     * Compares the string as passed; it is not trimmed or lowercased here before the lookup.
     */
    suspend fun isTrustedSender(email: String): Boolean = trustedSenderDao.get(email) != null
}
