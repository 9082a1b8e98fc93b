/*
 * Drives the app's jobs through BSolViewModel and StockRepository against the HTTPS answers of
 * TestServer under Robolectric. Each test starts from freshProcess and a network from giveNetwork.
 * It also gets default answers: an authorized connection, two stocks, and a dashboard with sales
 * 100. Results arrive through other threads and the main looper, so tests poll with idleUntil
 * instead of reading state right after a call. `failure` runs one repository call and returns what
 * it threw, or null on success.
 */
package com.example.bsol

import android.app.Application
import android.os.Looper
import com.example.bsol.data.local.SecureConnectionStore
import com.example.bsol.data.local.StockDatabase
import com.example.bsol.data.repository.StockRepository
import com.example.bsol.data.repository.UnauthorizedConnectionException
import com.example.bsol.domain.model.AppError
import com.example.bsol.domain.model.AppLanguage
import com.example.bsol.domain.model.ChartGrouping
import com.example.bsol.domain.model.DashboardPeriod
import com.example.bsol.domain.model.RefreshInterval
import com.example.bsol.ui.BSolViewModel
import com.example.bsol.ui.BarcodeAnalyzer
import com.example.bsol.ui.ScannerMode
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 2 to 6 through the view model, the real repository and database, and an HTTPS server. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and its own
     * answer map.
     */
    private val server = TestServer()

    @Before
    fun setUp() {
        // Must run before anything touches StockDatabase or a view model, so that neither keeps
        // the previous test's application.
        freshProcess()
        giveNetwork()
        server.answer("connection", """{"authorized":true}""")
        server.answer("stocks", STOCKS)
        // Sales of 100 is the baseline that the dropped-answer check in dashboardRulesAndErrors
        // expects still to see.
        server.answer("dashboard", dashboardJson(100))
    }

    /**
     * A new repository on every call, over the shared database and the stored connection, so
     * assertions see only what was persisted.
     */
    private fun repository() = StockRepository(StockDatabase.get(app), SecureConnectionStore(app), app)
    /**
     * runBlocking rethrows the call's exception and runCatching keeps it. A call that returns
     * normally gives null.
     */
    private fun failure(call: suspend StockRepository.() -> Unit) = runCatching { runBlocking { repository().call() } }.exceptionOrNull()
    /**
     * The connection is saved before the view model is built, so the model starts connected;
     * synchronize then fetches the stocks.
     */
    private fun connected() = server.saveConnection().let { BSolViewModel(app) }.also {
        it.synchronize()
        // Both dashboard loads (at start and after the sync) have reached the server.
        idleUntil { it.state.value.summary.productCount == 2 && it.state.value.dashboard != null && server.requests.size == 3 }
    }

    @Test
    fun scannedQrFrameConnectsTheApp() {
        val viewModel = BSolViewModel(app)
        viewModel.openScanner(ScannerMode.PROVISIONING)
        val size = 300
        val matrix = QRCodeWriter().encode(server.payload(), BarcodeFormat.QR_CODE, size, size)
        // One byte per pixel, row by row: index `it` is pixel (it % size, it / size), so byte 301
        // is pixel (1, 1). Dark modules are 0 and light ones are -1, which is 255 unsigned.
        val frame = ByteArray(size * size) { if (matrix.get(it % size, it / size)) 0 else -1 }
        BarcodeAnalyzer(viewModel::onBarcode).analyze(frame, size, size, size)
        idleUntil { viewModel.state.value.connected }
        // The first request the server saw carries the key from the QR code as a bearer token, so
        // the scanned code drove the connection check.
        assertEquals("Bearer $KEY", server.requests.first().getHeader("Authorization"))
    }

    @Test
    fun provisioningRefusesBadCodesAndServers() {
        // Builds a payload that is valid except for the one field a case changes.
        fun code(version: Int = 1, url: String = server.url, key: String = KEY) =
            """{"version":$version,"serverUrl":"$url","key":"$key"}"""
        // Each bad payload is mapped to the string resource its exception message must equal. For
        // example, a key of "short" must fail with invalid_connection_key.
        val refusals = mapOf(
            "not json" to R.string.invalid_qr,
            code(version = 2) to R.string.unsupported_qr,
            code(key = "short") to R.string.invalid_connection_key,
            code(url = "http://localhost/") to R.string.https_required,
            code(url = "https://me@localhost/") to R.string.invalid_server_address_parts,
            code(url = "https://localhost/?a=1") to R.string.invalid_server_address_parts,
            code(url = "https://localhost/#a") to R.string.invalid_server_address_parts
        )
        // The raw payload is the assertion message, so a failure names the case that broke.
        refusals.forEach { (raw, message) -> assertEquals(raw, app.getString(message), failure { provision(raw) }?.message) }
        // A well-formed code is still refused when the server answers that the device is not
        // authorized.
        server.answer("connection", """{"authorized":false}""")
        assertEquals(app.getString(R.string.connection_not_authorized), failure { provision(server.payload()) }?.message)
        // A 401 gives a typed exception instead of a message, so callers can tell an unauthorized
        // connection apart.
        server.answer("connection", "{}", 401)
        assertTrue(failure { provision(server.payload()) } is UnauthorizedConnectionException)
        // None of the refused attempts left a connection stored.
        assertFalse(repository().hasConnection())
    }

    @Test
    fun syncThenLookUpAScannedBarcodeAndCountIt() {
        val viewModel = connected()
        assertTrue(viewModel.state.value.summary.synchronizedAt != null)
        viewModel.openScanner(ScannerMode.STOCK)
        // "111" is Rice in STOCKS.
        viewModel.onBarcode("111")
        idleUntil { !viewModel.state.value.loading }
        assertEquals("Rice", viewModel.state.value.stock?.name)
        // Only "10" is accepted; "1.2.3" and "-1" are refused and leave the earlier value in
        // place.
        listOf("10", "1.2.3", "-1").forEach(viewModel::setPhysicalQuantity)
        assertEquals("10", viewModel.state.value.physicalQuantity)
        viewModel.openScanner(ScannerMode.STOCK)
        viewModel.onBarcode("999")
        // A barcode absent from the stored stocks is recorded as searched and gives no stock.
        idleUntil { viewModel.state.value.searchedBarcode == "999" }
        assertNull(viewModel.state.value.stock)
    }

    @Test
    fun syncRefusesBadStockListsAndKeepsTheStoredOnes() {
        connected()
        // A valid row (3, "333", "Salt", 1); each case changes one field or adds a clashing second
        // row.
        fun row(id: Int = 3, barcode: String = "333", name: String = "Salt", quantity: String = "1") =
            """{"id":$id,"barcode":"$barcode","name":"$name","quantity":$quantity}"""
        // Blank barcode, empty name and id 0 must fail with invalid_server_stocks. 1e999 exceeds
        // the largest double, and its null message accepts any error. A second row with the same
        // barcode or the same id must fail with duplicate_server_stocks.
        listOf(
            row(barcode = " ") to R.string.invalid_server_stocks,
            row(name = "") to R.string.invalid_server_stocks,
            row(id = 0) to R.string.invalid_server_stocks,
            row(quantity = "1e999") to null,
            row() + "," + row(id = 4) to R.string.duplicate_server_stocks,
            row() + "," + row(barcode = "444") to R.string.duplicate_server_stocks
        ).forEach { (body, message) ->
            server.answer("stocks", """{"stocks":[$body]}""")
            val error = failure { sync() }
            assertTrue(body, error != null && (message == null || app.getString(message) == error.message))
        }
        // After every refused sync, the two stocks from the first sync are still stored unchanged.
        assertEquals(2, StockDatabase.get(app).stockDao().count())
        assertEquals("Oil", runBlocking { repository().findStock("222") }?.name)
    }

    @Test
    fun dashboardShowsThePeriodsFigures() {
        val viewModel = connected()
        server.answer("dashboard", dashboardJson(250))
        viewModel.setDashboardPeriod(DashboardPeriod.LAST_7_DAYS)
        // Changing the period starts a new dashboard load, which picks up the new answer of 250.
        idleUntil { viewModel.state.value.dashboard?.sales == 250.0 }
        assertTrue(server.requests.any { it.path!!.contains("period=last_7_days") })
    }

    @Test
    fun dashboardRulesAndErrors() {
        val viewModel = connected()
        viewModel.setDashboardPeriod(DashboardPeriod.CUSTOM)
        viewModel.applyCustomPeriod()
        // Applying CUSTOM with no range chosen sets the error at once, without waiting on the
        // looper.
        assertEquals(app.getString(R.string.select_date_range), viewModel.state.value.dashboardError)

        server.answer("dashboard", "{}", 404)
        viewModel.setDashboardPeriod(DashboardPeriod.YESTERDAY)
        // A 404 on the dashboard becomes a dashboard-only message.
        idleUntil { viewModel.state.value.dashboardError == app.getString(R.string.dashboard_api_missing) }
        server.answer("dashboard", "{}", 401)
        viewModel.retryDashboard()
        // A 401 becomes the app-wide Unauthorized error rather than a dashboard message.
        idleUntil { viewModel.state.value.error == AppError.Unauthorized }

        // An answer for a period that is no longer selected is dropped.
        server.answer("dashboard", dashboardJson(999)).setBodyDelay(1, TimeUnit.SECONDS)
        viewModel.setDashboardPeriod(DashboardPeriod.PAST_MONTH)
        viewModel.setDashboardPeriod(DashboardPeriod.CUSTOM)
        // 60 rounds of 50 ms give about 3 s, well past the 1 s body delay, so the late answer has
        // had time to arrive.
        repeat(60) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // Still the 100 loaded by connected(), not the late 999.
        assertEquals(100.0, viewModel.state.value.dashboard?.sales)
    }

    @Test
    fun autoRefreshLoadsAfterOneIntervalOnlyWhileConnected() {
        BSolViewModel(app)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        // Without a stored connection, 9 s of looper time sends no request at all.
        assertEquals(0, server.server.requestCount)
        val viewModel = connected()
        val before = server.server.requestCount
        server.answer("dashboard", dashboardJson(300))
        // Advances the looper clock by exactly one interval, which should trigger a refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RefreshInterval.EIGHT_SECONDS.milliseconds))
        idleUntil { viewModel.state.value.dashboard?.sales == 300.0 }
        assertTrue(server.server.requestCount > before)
    }

    @Test
    fun settingsSurviveANewViewModelAndADisconnect() {
        val viewModel = connected()
        viewModel.setChartGrouping(ChartGrouping.MONTHLY)
        viewModel.setRefreshInterval(RefreshInterval.ONE_MINUTE)
        viewModel.setLanguage(AppLanguage.FRENCH)
        viewModel.disconnect()
        assertFalse(repository().hasConnection())
        // A new view model reads the chosen settings from storage, even though the disconnect
        // removed the connection.
        val state = BSolViewModel(app).state.value
        assertEquals(listOf(ChartGrouping.MONTHLY, RefreshInterval.ONE_MINUTE, AppLanguage.FRENCH),
            listOf(state.chartGrouping, state.refreshInterval, state.language))
        assertFalse(state.connected)
    }

    @Test
    fun replacingTheConnectionDropsTheStoredStocks() {
        connected()
        // Provisioning again to the same server with a different key clears the stocks and the
        // last sync time.
        runBlocking { repository().provision(server.payload(KEY.reversed())) }
        assertEquals(0, StockDatabase.get(app).stockDao().count())
        assertNull(SecureConnectionStore(app).lastSync())
        // A disconnect leaves no stored server to compare with, and the stocks still go.
        runBlocking { repository().sync(); repository().disconnect(); repository().provision(server.payload()) }
        assertEquals(0, StockDatabase.get(app).stockDao().count())
    }
}
