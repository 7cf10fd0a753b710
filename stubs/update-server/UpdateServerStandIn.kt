/*
 * STAND-IN, not part of the app: the maker's update server cannot be had here. This small HTTP server on
 * localhost (the address in res/values/strings.xml, update_server_url) serves what UpdateManager asks for:
 * version.json with the newest version and the APK it names.
 */
package de.renvilio.mailapppro.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class UpdateServerStandIn(versionCode: Int, versionName: String, private val apk: ByteArray, port: Int = 8765) {
    private val version = """{"versionCode": $versionCode, "versionName": "$versionName", "notes": "Neue Version $versionName", "apk": "MailAppPro.apk"}"""

    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        createContext("/mailapppro/version.json") { respond(it, version.toByteArray(), "application/json") }
        createContext("/mailapppro/MailAppPro.apk") { respond(it, apk, "application/vnd.android.package-archive") }
        start()
    }

    private fun respond(exchange: HttpExchange, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    fun stop() = server.stop(0)
}
