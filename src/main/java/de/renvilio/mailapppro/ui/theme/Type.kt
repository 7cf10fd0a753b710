/*
 * Gives the theme Material 3's default typography unchanged.
 */
package de.renvilio.mailapppro.ui.theme

import androidx.compose.material3.Typography

val MailAppProTypography = Typography()
