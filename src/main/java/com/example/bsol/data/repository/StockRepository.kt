/*
 * Connects the app to a stock server described by a QR payload, keeps a local copy of the server's
 * stock list, and fetches dashboard figures. Each network call builds a fresh client from the
 * stored server URL and key, so provision must succeed before sync or dashboard, which otherwise
 * throw with the connect_first message. HTTP 401 and 403 become UnauthorizedConnectionException,
 * so callers can tell a rejected key apart from other failures. User-facing error messages are
 * localized strings.
 */
package com.example.bsol.data.repository

import android.content.Context
import com.example.bsol.R
import com.example.bsol.data.local.LocaleManager
import com.example.bsol.data.local.SecureConnectionStore
import com.example.bsol.data.local.StockDatabase
import com.example.bsol.data.local.StockEntity
import com.example.bsol.data.remote.AlertProductDto
import com.example.bsol.data.remote.ApiFactory
import com.example.bsol.domain.model.AlertProduct
import com.example.bsol.domain.model.ChartGrouping
import com.example.bsol.domain.model.Dashboard
import com.example.bsol.domain.model.DashboardPeriod
import com.example.bsol.domain.model.FinancialChart
import com.example.bsol.domain.model.FinancialChartPoint
import com.example.bsol.domain.model.ProvisioningPayload
import com.example.bsol.domain.model.SyncSummary
import org.json.JSONObject
import retrofit2.HttpException
import java.net.URI

class StockRepository(
    private val database: StockDatabase,
    private val connectionStore: SecureConnectionStore,
    private val context: Context,
) {
    fun hasConnection(): Boolean = connectionStore.load() != null
    fun adminUrl(): String? = connectionStore.serverUrl()?.trimEnd('/')?.plus("/admin")

    fun parseProvisioningQr(raw: String): ProvisioningPayload {
        // Any JSON parse failure is reported as an invalid QR code rather than exposing the
        // parser's exception.
        val json = try { JSONObject(raw) } catch (_: Exception) { throw IllegalArgumentException(text(R.string.invalid_qr)) }
        val version = json.optInt("version", -1)
        // The URL is checked before the version, so a payload with a bad address and an
        // unsupported version reports the address error.
        val serverUrl = normalizeUrl(json.optString("serverUrl"))
        val key = json.optString("key").trim()
        if (version != 1) throw IllegalArgumentException(text(R.string.unsupported_qr))
        // The length is measured after trimming, so whitespace around a short key does not let it
        // pass.
        if (key.length !in 32..512) throw IllegalArgumentException(text(R.string.invalid_connection_key))
        return ProvisioningPayload(version, serverUrl, key)
    }

    suspend fun provision(raw: String) {
        val payload = parseProvisioningQr(raw)
        try {
            // The server must accept the payload before it is saved, so a rejected scan leaves the
            // current connection in place.
            val response = ApiFactory.create(payload.serverUrl, payload.key).validateConnection()
            if (!response.authorized) {
                throw IllegalStateException(text(R.string.connection_not_authorized))
            }
            // Local stocks belong to the previously stored server or key, so they are dropped on a change,
            // or when none is stored, as after a disconnect.
            val changed = connectionStore.load()?.let { it.serverUrl != payload.serverUrl || it.key != payload.key } != false
            connectionStore.save(payload)
            if (changed) {
                database.replaceStocks(emptyList())
                connectionStore.clearLastSync()
            }
        } catch (exception: HttpException) {
            if (exception.code() == 401 || exception.code() == 403) {
                throw UnauthorizedConnectionException(text(R.string.unauthorized_error))
            }
            // Other HTTP codes are rethrown unchanged, and non-HTTP failures are never caught
            // here.
            throw exception
        }
    }

    suspend fun sync(): SyncSummary {
        val payload = connectionStore.load() ?: throw IllegalStateException(text(R.string.connect_first))
        try {
            val response = ApiFactory.create(payload.serverUrl, payload.key).stocks()
            // One invalid row aborts the whole sync before the database is touched.
            val stocks = response.stocks.map { stock ->
                if (
                    stock.id <= 0 ||
                    stock.barcode.isBlank() ||
                    stock.name.isBlank() ||
                    !stock.quantity.isFinite()
                ) {
                    throw IllegalArgumentException(text(R.string.invalid_server_stocks))
                }
                // Barcode and name are stored trimmed, which findStock relies on when it matches
                // barcodes.
                StockEntity(stock.id, stock.barcode.trim(), stock.name.trim(), stock.quantity)
            }
            // Duplicates are compared after trimming: three rows with only two distinct barcodes
            // give 2 != 3 and are rejected.
            if (
                stocks.map { it.barcode }.distinct().size != stocks.size ||
                stocks.map { it.serverId }.distinct().size != stocks.size
            ) {
                throw IllegalArgumentException(text(R.string.duplicate_server_stocks))
            }
            // The database is replaced only after every check passes, and the sync time is
            // recorded only after the replacement succeeds.
            database.replaceStocks(stocks)
            val now = System.currentTimeMillis()
            connectionStore.saveLastSync(now)
            return SyncSummary(stocks.size, now)
        } catch (exception: HttpException) {
            if (exception.code() == 401 || exception.code() == 403) {
                throw UnauthorizedConnectionException(text(R.string.unauthorized_error))
            }
            throw exception
        }
    }

    /**
     * Reads local state only, so it works offline and after a disconnect.
     */
    suspend fun summary() = SyncSummary(database.stockDao().count(), connectionStore.lastSync())

    suspend fun dashboard(
        period: DashboardPeriod,
        startDate: String? = null,
        endDate: String? = null,
        chartGrouping: ChartGrouping = ChartGrouping.QUARTERLY,
    ): Dashboard {
        val payload = connectionStore.load() ?: throw IllegalStateException(text(R.string.connect_first))
        try {
            val response = ApiFactory.create(payload.serverUrl, payload.key)
                .dashboard(period.apiValue, startDate, endDate, chartGrouping.apiValue)
            return Dashboard(
                startDate = response.startDate,
                endDate = response.endDate,
                currency = response.currency,
                sales = response.financial.sales,
                profit = response.financial.profit,
                expenditure = response.financial.expenditure,
                coveragePercentage = response.inventoryCoverage.percentage,
                inventoried = response.inventoryCoverage.inventoried,
                totalStocks = response.inventoryCoverage.total,
                outOfStock = response.alerts.outOfStock.map { it.toDomain() },
                expired = response.alerts.expired.map { it.toDomain() },
                closeToExpiration = response.alerts.closeToExpiration.map { it.toDomain() },
                chart = FinancialChart(
                    grouping = chartGrouping,
                    year = response.chart.year,
                    currency = response.chart.currency,
                    points = response.chart.points.map { point ->
                        FinancialChartPoint(point.label, point.sales, point.profit)
                    },
                ),
            )
        } catch (exception: HttpException) {
            when (exception.code()) {
                401, 403 -> throw UnauthorizedConnectionException(text(R.string.unauthorized_error))
                // A 404 is taken to mean the server has no dashboard endpoint.
                404 -> throw IllegalStateException(text(R.string.dashboard_api_missing))
                else -> throw exception
            }
        }
    }

    private fun AlertProductDto.toDomain(): AlertProduct = AlertProduct(
        serverId = id,
        barcode = barcode,
        name = name,
        quantity = quantity,
        expirationDate = expirationDate,
    )

    /**
     * The input is trimmed to match the trimmed barcodes saved by sync.
     */
    suspend fun findStock(barcode: String) = database.stockDao().findByBarcode(barcode.trim())?.toDomain()

    /**
     * Local stocks are kept, but the next provision clears them because no connection is stored.
     */
    fun disconnect() {
        connectionStore.clear()
    }

    /**
     * The context is wrapped on each call, so messages follow the app's current locale.
     */
    private fun text(resId: Int): String = LocaleManager.wrap(context).getString(resId)

    private fun normalizeUrl(raw: String): String {
        val uri = try { URI(raw.trim()) } catch (_: Throwable) {
            null
        } ?: throw IllegalArgumentException(text(R.string.invalid_server_address))
        // A relative address has a null scheme, and the null-safe equals returns false for it, so
        // it is rejected here.
        if (
            !uri.scheme.equals("https", ignoreCase = true) ||
            uri.host.isNullOrBlank()
        ) {
            throw IllegalArgumentException(text(R.string.https_required))
        }
        if (uri.userInfo != null || uri.query != null || uri.fragment != null) {
            throw IllegalArgumentException(text(R.string.invalid_server_address_parts))
        }
        return uri.normalize().toString().trimEnd('/') + "/"
    }
}
