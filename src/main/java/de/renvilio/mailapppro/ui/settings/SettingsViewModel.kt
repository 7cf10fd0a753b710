/*
 * Connects the settings screen to SettingsRepository: settings streams the stored values, while
 * save and the setters launch writes in viewModelScope. Each setter copies the current settings
 * with one field changed and stores the whole object.
 */
package de.renvilio.mailapppro.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.renvilio.mailapppro.data.repository.SettingsRepository
import de.renvilio.mailapppro.domain.model.AppSettings
import de.renvilio.mailapppro.domain.model.ThemeMode
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
) : ViewModel() {
    val settings: Flow<AppSettings> = settingsRepository.observe()

    /**
     * Replaces the stored settings with s as given, without reading the current values first.
     */
    fun save(s: AppSettings) {
        viewModelScope.launch { settingsRepository.update(s) }
    }

    /**
     * Reads the latest stored settings with get, applies edit, then writes the result back, all
     * inside one coroutine.
     */
    private fun change(edit: (AppSettings) -> AppSettings) {
        viewModelScope.launch { settingsRepository.update(edit(settingsRepository.get())) }
    }

    fun setPushModeEnabled(enabled: Boolean) = change { it.copy(notificationsEnabled = enabled) }
    fun setAutoFetchIntervalMinutes(minutes: Int) = change { it.copy(fetchIntervalMinutes = minutes) }
    fun setPageSize(size: Int) = change { it.copy(mailsPerPage = size) }
    fun setShowDeletedItems(show: Boolean) = change { it.copy(showDeletedItems = show) }
    fun setDeleteItemsAfterDays(days: Int) = change { it.copy(deleteItemsAfterDays = days) }
    fun setThemeMode(mode: ThemeMode) = change { it.copy(themeMode = mode) }
    fun setShowAvatarOnly(show: Boolean) = change { it.copy(showAvatarOnly = show) }
}
