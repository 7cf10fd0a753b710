/*
 * Immutable pair of a name and a path string, compared by value.
 */
package de.renvilio.mailapppro.ui.compose

internal data class AusgewaehlterAnhang(
    val name: String,
    val pfad: String
)
