package de.renvilio.mailapppro.security

/** Vorbelegung für neue Konten: Server, Ports, SSL und Passwort des zuletzt gespeicherten Kontos. */
data class AccountDefaults(
    val password: String,
    val imapServer: String,
    val imapPort: Int,
    val smtpServer: String,
    val smtpPort: Int,
    val useSsl: Boolean,
    val acceptAllCerts: Boolean,
)
