package de.renvilio.mailapppro.ui.compose

private data class AusgewaehlterAnhang(
    val name: String,
    val pfad: String
)
