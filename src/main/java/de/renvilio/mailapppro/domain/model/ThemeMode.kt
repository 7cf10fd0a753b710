/*
 * Enumerates exactly three theme modes: LIGHT, DARK and SYSTEM.
 */
package de.renvilio.mailapppro.domain.model

enum class ThemeMode { LIGHT, DARK, SYSTEM }
