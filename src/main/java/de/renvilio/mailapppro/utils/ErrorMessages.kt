/*
 * Turns any throwable into one of a fixed set of German user messages by keyword search, falling
 * back to the throwable's own message; callers can also use the constants directly.
 */
package de.renvilio.mailapppro.utils

/**
 * Translates raw technical errors into short, human-readable German messages.
 * Also provides centrally maintained constants so every failure type has its
 * own clear wording.
 */
object ErrorMessages {

    const val NO_INTERNET = "Keine Internetverbindung. Die Nachricht wird später gesendet."
    const val SEND_FAILED = "E-Mail konnte nicht gesendet werden. Erneut versuchen?"
    const val WRONG_PASSWORD = "Anmeldung fehlgeschlagen: Benutzername oder Passwort ist falsch."
    const val SERVER_UNREACHABLE = "Server nicht erreichbar. Bitte Internetverbindung prüfen."
    const val SSL_ERROR = "Sicherheitsfehler (SSL/TLS): Verbindung wurde abgelehnt."
    const val TIMEOUT = "Zeitüberschreitung: Der Server hat zu lange nicht geantwortet."
    const val NO_ACCOUNT = "Kein E-Mail-Konto eingerichtet. Bitte zuerst ein Konto anlegen."
    const val MOVE_FAILED = "Nachricht konnte nicht verschoben werden."
    const val DELETE_FAILED = "Nachricht konnte nicht gelöscht werden."
    const val CONNECTION_TEST_FAILED = "Verbindungstest fehlgeschlagen."
    const val INVALID_INPUT = "Bitte alle Pflichtfelder korrekt ausfüllen."
    const val UNKNOWN = "Ein unerwarteter Fehler ist aufgetreten."

    fun fromThrowable(t: Throwable?): String {
        if (t == null) return UNKNOWN
        val msg = t.message
        // Searches "SimpleName: message" without regard to case, so the class name can match even
        // when the message is null, e.g. "SSLHandshakeException: null" matches "SSL".
        fun has(vararg keys: String) = keys.any { "${t.javaClass.simpleName}: $msg".contains(it, ignoreCase = true) }
        // The first matching branch wins, so a text containing both "535" and "timed out" yields
        // WRONG_PASSWORD.
        return when {
            has("AuthenticationFailed", "AUTHENTICATE", "535", "Login denied", "invalid credentials") ->
                WRONG_PASSWORD
            has("SSL", "certificate") -> SSL_ERROR
            has("timed out", "Timeout") -> TIMEOUT
            has("UnknownHost", "Network is unreachable", "no route") -> SERVER_UNREACHABLE
            // "send" is a broad substring; text that matches no keyword returns the raw message,
            // or UNKNOWN when that is null.
            has("send") -> SEND_FAILED
            else -> msg ?: UNKNOWN
        }
    }
}
