/*
 * STAND-IN, not part of the app: the Android Keystore is a device feature that Robolectric does not have.
 * This JCA provider named "AndroidKeyStore" keeps AES keys in memory under their alias so that
 * KeystoreHelper runs unchanged in tests and runs; the cipher work itself is the JDK's (SunJCE).
 */
package de.renvilio.mailapppro.stubs

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "Android Keystore stand-in") {
    init {
        put("KeyStore.AndroidKeyStore", StandInKeyStore::class.java.name)
        put("KeyGenerator.AES", StandInAesKeyGenerator::class.java.name)
    }

    companion object {
        /**
         * Keys exist only in this JVM's memory and stay there across tests. The real Android
         * Keystore keeps them across app restarts.
         */
        internal val keys = ConcurrentHashMap<String, SecretKey>()

        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStandIn())
        }
    }
}

class StandInKeyStore : KeyStoreSpi() {
    private val keys get() = AndroidKeyStoreStandIn.keys
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
    override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
    override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
    override fun engineSize() = keys.size
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    override fun engineGetCreationDate(alias: String): Date? = null
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) =
        throw UnsupportedOperationException()
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
}

/** Takes the alias from android.security.keystore.KeyGenParameterSpec (read by reflection: it lives in the sandbox). */
class StandInAesKeyGenerator : KeyGeneratorSpi() {
    private var alias: String? = null
    override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec needed")
    override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec needed")
    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
        alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
    }
    override fun engineGenerateKey(): SecretKey {
        val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
        AndroidKeyStoreStandIn.keys[alias!!] = key
        return key
    }
}

/** Registers the stand-ins before the first test (surefire listener, see pom.xml). */
class StandInsListener : RunListener() {
    override fun testRunStarted(description: Description?) = AndroidKeyStoreStandIn.install()
}
