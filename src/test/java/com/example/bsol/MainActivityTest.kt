/*
 * UI tests that launch MainActivity through ActivityScenario and find its Compose nodes by their
 * English or French texts. Each test starts from freshProcess. `launch` saves a connection first
 * when asked, so the app opens either on the connect screen or connected. It also keeps the
 * scenario so tearDown can close it.
 */
package com.example.bsol

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1, 6 and 7 as a user runs them from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Empty because the activity is started by ActivityScenario, not by the rule; the rule only
     * finds the nodes of the running activity.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val server = TestServer()

    /**
     * Set by `launch`, which every test calls before tearDown needs it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() = freshProcess()

    @After
    fun tearDown() = scenario.close()

    private fun launch(connected: Boolean): ActivityScenario<MainActivity> {
        // Saved before launch so the activity finds the connection stored when it starts.
        if (connected) server.saveConnection()
        return ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
    }

    @Test
    fun startShowsConnectScreenAndOpensProvisioningScanner() {
        launch(connected = false)
        rule.onNodeWithText("Business Solution").assertExists()
        rule.onNodeWithText("Scan your server's QR code to connect this device.").assertExists()
        rule.onNodeWithText("Connect to BSol").performClick()
        rule.onNodeWithText("Scan the connection QR code").assertExists()
        rule.onNodeWithText("Allow camera").assertExists()
    }

    @Test
    fun frenchTurnsTheTextsFrenchAndStaysAfterARestart() {
        val scenario = launch(connected = true)
        rule.onNodeWithText("Settings").performScrollTo().performClick()
        rule.onNodeWithText("French").performScrollTo().performClick()
        rule.onNodeWithText("Préférences de cet appareil.").assertExists()
        // Recreating the activity rebuilds the screen; the French title afterwards shows that the
        // language choice persisted.
        scenario.recreate()
        rule.onNodeWithText("Solution d'affaires").assertExists()
        rule.onNodeWithText("Déconnecter l'appareil").performScrollTo().performClick()
        rule.onNodeWithText("Déconnecter").performClick()
        rule.onNodeWithText("Se connecter à BSol").assertExists()
    }

    @Test
    fun serverPagesLoadTheAdminUrlAndRetryAfterAnError() {
        val scenario = launch(connected = true)
        rule.onNodeWithText("Server").performClick()
        rule.waitForIdle()
        lateinit var webView: WebView
        scenario.onActivity { activity ->
            fun View.find(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find() }
            webView = activity.window.decorView.find()!!
        }
        val url = server.url + "admin"
        // The server pages are the stored server URL plus "admin".
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Calls the client on the main thread, as the WebView would when the page fails to load.
        scenario.onActivity { @Suppress("DEPRECATION") shadowOf(webView).webViewClient.onReceivedError(webView, -2, "down", url) }
        rule.onNodeWithText("Server unavailable.").assertExists()
        rule.onNodeWithText("Retry").performClick()
        rule.onNodeWithText("Server unavailable.").assertDoesNotExist()
        // With the error cleared the loading panel shows, because no onPageFinished has set
        // `loading` to false.
        rule.onNodeWithText("Loading the server pages…").assertExists()
    }
}
