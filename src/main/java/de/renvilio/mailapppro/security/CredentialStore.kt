/*
 * Keeps account passwords and a set of default account values in the private SharedPreferences
 * file "credentials". Passwords pass through KeystoreHelper.encrypt before they are written and
 * through decrypt after they are read; the default server names, ports and flags are stored
 * unencrypted. Writes use apply, so they reach memory at once and are saved to disk in the
 * background.
 */
package de.renvilio.mailapppro.security

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hält Passwörter und Konto-Defaults auf dem Gerät, verschlüsselt über [KeystoreHelper].
 * Passwörter stehen nie in Room.
 */
@Singleton
class CredentialStore @Inject constructor(
    @ApplicationContext context: Context,
    private val keystoreHelper: KeystoreHelper,
) {
    /**
     * MODE_PRIVATE limits the file to this app's user id.
     */
    private val prefs = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    /**
     * One entry per account, for example key "password_7" for account id 7; saving again
     * overwrites it.
     */
    fun savePassword(accountId: Long, password: String) {
        prefs.edit().putString(passwordKey(accountId), keystoreHelper.encrypt(password)).apply()
    }

    /**
     * Returns null when no password is stored for the account; otherwise it returns the decrypted
     * value.
     */
    fun getPassword(accountId: Long): String? =
        prefs.getString(passwordKey(accountId), null)?.let(keystoreHelper::decrypt)

    /**
     * Removing a key that does not exist changes nothing.
     */
    fun deletePassword(accountId: Long) {
        prefs.edit().remove(passwordKey(accountId)).apply()
    }

    /**
     * Only the password is encrypted; the other defaults are written as plain values.
     */
    fun saveAccountDefaults(defaults: AccountDefaults) {
        prefs.edit()
            .putString(DEFAULTS_PASSWORD, keystoreHelper.encrypt(defaults.password))
            .putString("defaults_imap_server", defaults.imapServer)
            .putInt("defaults_imap_port", defaults.imapPort)
            .putString("defaults_smtp_server", defaults.smtpServer)
            .putInt("defaults_smtp_port", defaults.smtpPort)
            .putBoolean("defaults_use_ssl", defaults.useSsl)
            .putBoolean("defaults_accept_all_certs", defaults.acceptAllCerts)
            .apply()
    }

    /**
     * The stored default password decides whether defaults exist at all: without it the method
     * returns null, even if other default keys are present. Missing values fall back to port 993
     * for IMAP, port 465 for SMTP, SSL on and certificate acceptance off.
     */
    fun getAccountDefaults(): AccountDefaults? {
        val password = prefs.getString(DEFAULTS_PASSWORD, null) ?: return null
        return AccountDefaults(
            password = keystoreHelper.decrypt(password),
            imapServer = prefs.getString("defaults_imap_server", "").orEmpty(),
            imapPort = prefs.getInt("defaults_imap_port", 993),
            smtpServer = prefs.getString("defaults_smtp_server", "").orEmpty(),
            smtpPort = prefs.getInt("defaults_smtp_port", 465),
            useSsl = prefs.getBoolean("defaults_use_ssl", true),
            acceptAllCerts = prefs.getBoolean("defaults_accept_all_certs", false),
        )
    }

    /**
     * Key scheme shared by save, get and delete; changing it orphans passwords already stored.
     */
    private fun passwordKey(accountId: Long) = "password_$accountId"

    /**
     * Key for the encrypted default password, used both as the marker and the value.
     */
    private companion object {
        const val DEFAULTS_PASSWORD = "defaults_password"
    }
}
