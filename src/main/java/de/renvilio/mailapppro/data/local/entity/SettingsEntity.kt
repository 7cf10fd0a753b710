/*
 * Holds the app-wide settings as a Room row in the app_settings table, with a default value for
 * every column when the entity is built without arguments.
 */
package de.renvilio.mailapppro.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id defaults to 1, so settings objects built without an explicit id share one primary key;
 * themeMode and deleteMode are stored as plain strings.
 */
@Entity(tableName = "app_settings")
data class SettingsEntity(
    @PrimaryKey val id: Int = 1,
    val autoFetch: Boolean = true,
    val fetchIntervalMinutes: Int = 5,
    val notificationsEnabled: Boolean = true,
    val notificationSound: String? = null,
    val autoShowImages: Boolean = false,
    val themeMode: String = "SYSTEM",
    val deleteMode: String = "LOCAL_ONLY",
    val mailsPerPage: Int = 10,
    val defaultAccountId: Long? = null,
    val showDeletedItems: Boolean = false,
    val deleteItemsAfterDays: Int = 0,
    val showAvatarOnly: Boolean = true
)
