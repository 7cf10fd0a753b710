/*
 * Defines the app's fixed colour palette: the dark and light UI colours used by the Material
 * colour schemes in Theme.kt, plus a list of ARGB ints for account avatars.
 */
package de.renvilio.mailapppro.ui.theme

import androidx.compose.ui.graphics.Color

// Dark
val DarkBg = Color(0xFF0B0F14)
val DarkSurface = Color(0xFF1A1F29)
val DarkSurface2 = Color(0xFF0F141C)
val DarkCard = Color(0xFF131A24)
val DarkCardHi = Color(0xFF16202B)
val DarkBorder = Color(0xFF2A313D)
val DarkText = Color(0xFFE6EDF3)
val DarkTextDim = Color(0xFF8B98A5)
val DarkTextBody = Color(0xFFC9D4DE)
/**
 * Accent is the primary colour in both schemes, and Unread below reuses the same value.
 */
val Accent = Color(0xFF2DD4BF)
val AccentDark = Color(0xFF06231F)
val Danger = Color(0xFFFF8A8A)
val DangerBg = Color(0xFF3A1D1D)
val DangerBorder = Color(0xFF5A2A2A)
val Unread = Color(0xFF2DD4BF)
val Warning = Color(0xFFFFB454)

// Farben für Account-Avatare als ARGB-Int.
val AccountColors = listOf(
    0xFF2DD4BF.toInt(), // Türkis
    0xFF60A5FA.toInt(), // Hellblau
    0xFFF472B6.toInt(), // Rosa
    0xFFFBBF24.toInt(), // Gold
    0xFFA78BFA.toInt(), // Violett
    0xFF34D399.toInt(), // Smaragdgrün
)

// Light
val LightBg = Color(0xFFF4F6F9)
/**
 * The light palette has no accent of its own; the light scheme reuses Accent as its primary
 * colour.
 */
val LightSurface = Color(0xFFFFFFFF)
val LightCard = Color(0xFFEAEFF5)
val LightBorder = Color(0xFFD3DAE3)
val LightText = Color(0xFF0F141C)
val LightTextDim = Color(0xFF5A6675)
