/*
 * Chooses between a dark and a light Material 3 colour scheme built from the palette constants,
 * then wraps content in MaterialTheme with the app typography. Callers can pass darkTheme to
 * override the system setting.
 */
package de.renvilio.mailapppro.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Text on primary uses AccentDark here but white in the light scheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Accent, onPrimary = AccentDark,
    background = DarkBg, onBackground = DarkText,
    surface = DarkSurface, onSurface = DarkText,
    surfaceVariant = DarkCard, onSurfaceVariant = DarkTextDim,
    error = Danger,
    outline = DarkBorder,
)

private val LightColorScheme = lightColorScheme(
    primary = Accent, onPrimary = Color.White,
    background = LightBg, onBackground = LightText,
    surface = LightSurface, onSurface = LightText,
    surfaceVariant = LightCard, onSurfaceVariant = LightTextDim,
    error = Color(0xFFC0392B),
    outline = LightBorder,
)

/**
 * darkTheme defaults to the system dark-mode flag, which is read when the function is called.
 */
@Composable
fun MailAppProTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = MailAppProTypography,
        content = content,
    )
}
