package app.ui

import android.content.SharedPreferences
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * The HTTP side of the app's services. The code names its service hosts (the *.example hosts: dashboard, backend,
 * updates, status feeds); the bm_prefs setting `api_base` (for example http://127.0.0.1:18080) sends all of them to
 * that base instead, so a run or a test reaches stand-ins on this machine.
 */
object ApiClient {
    @Volatile
    private var base = ""

    @JvmStatic
    fun ensureHost(prefs: SharedPreferences) {
        base = prefs.getString("api_base", "")!!.trim().trimEnd('/')
    }

    private fun named(host: String) = host.endsWith(".example")

    @JvmStatic
    fun buildUrl(host: String, path: String): String =
        if (base.isNotEmpty() && named(host)) base + path else "https://$host$path"

    /** The same URL, on the host setting's base when its host is one of the named service hosts. */
    @JvmStatic
    fun rebase(url: String): String {
        val uri = URI(url)
        if (base.isEmpty() || !named(uri.host ?: "")) return url
        val target = URI(base)
        val scheme = when (uri.scheme) {
            "ws", "wss" -> if (target.scheme == "https") "wss" else "ws"
            else -> target.scheme
        }
        val port = if (target.port > 0) ":" + target.port else ""
        return scheme + "://" + target.host + port + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
    }

    @JvmStatic
    @Throws(IOException::class)
    fun openConnection(url: String): HttpURLConnection = URL(url).openConnection() as HttpURLConnection

    /** GET: status code and body (the error body for a non-2xx reply). */
    @JvmStatic
    @Throws(IOException::class)
    fun get(url: String): HttpResponse {
        val conn = openConnection(url)
        try {
            conn.connectTimeout = 5000
            conn.readTimeout = 8000
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            return HttpResponse(code, body)
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun httpGet(url: String): HttpResponse = get(url)
}
