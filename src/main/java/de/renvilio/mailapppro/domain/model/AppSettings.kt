/*
 * Groups app-wide preferences for fetching, notifications, image display, theme, deletion and
 * paging; every field has a default, so AppSettings() gives a complete starting configuration.
 */
package de.renvilio.mailapppro.domain.model

data class AppSettings(
    val autoFetch: Boolean = true,
    val fetchIntervalMinutes: Int = 5,
    val notificationsEnabled: Boolean = true,
    val notificationSound: String? = null,
    val autoShowImages: Boolean = false,
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val deleteMode: DeleteMode = DeleteMode.LOCAL_ONLY,
    val mailsPerPage: Int = 10,
    val defaultAccountId: Long? = null,
    val showDeletedItems: Boolean = false,
    val deleteItemsAfterDays: Int = 0,
    val showAvatarOnly: Boolean = true
)
