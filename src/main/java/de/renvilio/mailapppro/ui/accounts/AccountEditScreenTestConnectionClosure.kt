/*
 * Checks whether the current form values reach both mail servers, without storing anything. It
 * builds an account from the same kind of state holders the save closure uses, runs an IMAP test
 * and then an SMTP test with the typed password, and writes a German result or an error text into
 * status.
 */
package de.renvilio.mailapppro.ui.accounts

import androidx.compose.runtime.MutableState
import de.renvilio.mailapppro.data.remote.ImapService
import de.renvilio.mailapppro.data.remote.SmtpService
import de.renvilio.mailapppro.utils.ErrorMessages
import kotlinx.coroutines.CoroutineScope

/**
 * Tests IMAP and SMTP connection with the current form data.
 */
internal class AccountEditScreenTestConnectionClosure(
    private val accountId: Long?,
    private val displayName: MutableState<String>,
    private val email: MutableState<String>,
    private val userName: MutableState<String>,
    private val imapServer: MutableState<String>,
    private val imapPort: MutableState<String>,
    private val smtpServer: MutableState<String>,
    private val smtpPort: MutableState<String>,
    private val useSsl: MutableState<Boolean>,
    private val fromName: MutableState<String>,
    private val acceptAllCerts: MutableState<Boolean>,
    private val password: MutableState<String>,
    private val status: MutableState<String?>,
    private val testing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val acc = buildAccount(
                accountId, displayName, email, userName, imapServer, imapPort,
                smtpServer, smtpPort, useSsl, fromName, acceptAllCerts
            )
            // The tests run one after the other, so if the IMAP test throws, SMTP is never tried
            // and the catch reports the IMAP error.
            val imapOk = ImapService().testConnection(acc, password.value)
            val smtpOk = SmtpService().testConnection(acc, password.value)
            // Both must return true. For example, IMAP true and SMTP false reports failure without
            // saying which side failed.
            status.value = if (imapOk && smtpOk) "Verbindung erfolgreich" else "Verbindung fehlgeschlagen"
        } catch (e: Exception) {
            status.value = ErrorMessages.fromThrowable(e)
        } finally {
            // This body only ever clears testing, here in finally, so the flag resets after
            // success, a failed test or an exception.
            testing.value = false
        }
    }
}
