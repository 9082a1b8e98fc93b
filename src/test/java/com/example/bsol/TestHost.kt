/*
 * Shared test setup: a connection key, a network with internet, looper polling, a reset of
 * per-process singletons, an HTTPS MockWebServer, and JSON answers. TestServer records every
 * request and answers by the path after "/api/mobile/v1/"; any path without a set answer gets 404.
 * Its companion makes a localhost certificate and puts it in the JVM trust store.
 */
package com.example.bsol

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.example.bsol.data.local.SecureConnectionStore
import com.example.bsol.data.local.StockDatabase
import com.example.bsol.domain.model.ProvisioningPayload
import java.io.File
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * 32 characters. KEY.reversed() gives a different key of the same length.
 */
const val KEY = "0123456789abcdef0123456789abcdef"

/** The device's part of the host: an active network with internet, as BSolViewModel asks. */
fun giveNetwork() {
    // Registers the INTERNET capability on the current active network through the Robolectric
    // shadow.
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

/** Runs the main looper until the condition holds, while the network threads answer. */
fun idleUntil(condition: () -> Boolean) {
    // Up to 200 rounds of idling plus a 25 ms sleep, about 5 s, to let network threads post their
    // results. Then the final assertTrue fails the test if the condition still does not hold.
    repeat(200) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }
    assertTrue(condition())
}

/** Each test has a new application in the same JVM: the per-process singletons start anew. */
fun freshProcess() {
    // Closes the previous test's database and clears the private static field, so the next
    // StockDatabase.get opens one for the new application.
    StockDatabase::class.java.getDeclaredField("instance").run {
        isAccessible = true
        (get(null) as StockDatabase?)?.close()
        set(null, null)
    }
    // The factory's cached instance holds the previous application; clearing it makes the next one
    // use the new application.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run {
        isAccessible = true
        set(null, null)
    }
}

/** An HTTPS server on localhost that the JVM trusts, answering each API path as set. */
class TestServer {
    val answers = mutableMapOf<String, MockResponse>()
    /**
     * Written from the server's threads while tests read it, hence a concurrent list.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val server = MockWebServer().apply {
        useHttps(serverCertificates.sslSocketFactory(), false)
        dispatcher = object : Dispatcher() {
            // Records the request, then answers by path. "/api/mobile/v1/dashboard?period=today"
            // has the encoded path "/api/mobile/v1/dashboard", so it looks up "dashboard", and
            // every period shares one answer. "/admin" keeps its slash and finds nothing, so it
            // gets 404.
            override fun dispatch(request: RecordedRequest) =
                answers.also { requests += request }[request.requestUrl!!.encodedPath.removePrefix("/api/mobile/v1/")] ?: MockResponse().setResponseCode(404)
        }
    }
    /**
     * Ends with "/", so appending "admin" gives the admin page URL.
     */
    val url: String get() = server.url("/").toString()

    /**
     * Returns the response so a test can add a delay to it, as setBodyDelay does.
     */
    fun answer(path: String, body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body).also { answers[path] = it }
    fun payload(key: String = KEY) = """{"version":1,"serverUrl":"$url","key":"$key"}"""
    /**
     * Writes a version 1 connection straight to the store, without the server's connection check.
     */
    fun saveConnection() = SecureConnectionStore(RuntimeEnvironment.getApplication()).save(ProvisioningPayload(1, url, KEY))

    companion object {
        // The certificate is named for localhost so host name checks pass against this server.
        private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        private val serverCertificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()

        init {
            // The app's client uses the JVM's trust store, as it would trust a real server's CA.
            val store = KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("localhost", certificate.certificate)
            }
            // The file is deleted when the JVM exits.
            val file = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
            file.outputStream().use { store.store(it, "changeit".toCharArray()) }
            // Points the JVM's default trust store at this file, with the same password it was
            // written with.
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        }
    }
}

/**
 * Two stocks: "111" Rice with 12.5 and "222" Oil with 3.
 */
const val STOCKS = """{"stocks":[{"id":1,"barcode":"111","name":"Rice","quantity":12.5},{"id":2,"barcode":"222","name":"Oil","quantity":3}]}"""

/**
 * Only financial.sales varies. The alerts are empty and the chart has no points.
 */
fun dashboardJson(sales: Int) = """{"period":"today","startDate":"2026-12-18","endDate":"2026-12-18","currency":"XAF",
    "financial":{"sales":$sales,"profit":40,"expenditure":60},"inventoryCoverage":{"percentage":50,"inventoried":1,"total":2},
    "alerts":{},"chart":{"grouping":"quarterly","year":2026,"currency":"XAF"}}"""
