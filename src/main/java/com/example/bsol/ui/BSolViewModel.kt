/*
 * Holds the stock screen's whole state in one StateFlow and changes it in response to user
 * actions, barcode scans and a repeating timer. On creation it reads the saved connection and
 * summary, then starts a loop that quietly reloads the dashboard every refresh interval. A scan
 * goes to provisioning or stock lookup depending on which scanner mode is open. Sync, provisioning
 * and dashboard loads run in viewModelScope, and their failures pass through showError, which
 * turns them into AppError values. Chart grouping, refresh interval and language are saved in
 * settings and read back both when the view model is created and on disconnect.
 */
package com.example.bsol.ui

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.bsol.R
import com.example.bsol.data.local.AppSettingsStore
import com.example.bsol.data.local.LocaleManager
import com.example.bsol.data.local.SecureConnectionStore
import com.example.bsol.data.local.StockDatabase
import com.example.bsol.data.repository.StockRepository
import com.example.bsol.data.repository.UnauthorizedConnectionException
import com.example.bsol.domain.model.AlertCategory
import com.example.bsol.domain.model.AppError
import com.example.bsol.domain.model.AppLanguage
import com.example.bsol.domain.model.ChartGrouping
import com.example.bsol.domain.model.DashboardPeriod
import com.example.bsol.domain.model.RefreshInterval
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BSolViewModel(application: Application) : AndroidViewModel(application) {
    private val settings = AppSettingsStore(application)
    private val repository = StockRepository(
        StockDatabase.get(application),
        SecureConnectionStore(application),
        application
    )
    /**
     * The initial state takes only the three saved preferences. Every other field starts at the
     * BSolUiState defaults until refreshSummary fills it in.
     */
    private val mutableState = MutableStateFlow(
        BSolUiState(
            chartGrouping = settings.chartGrouping(),
            refreshInterval = settings.refreshInterval(),
            language = settings.language()
        )
    )
    /**
     * Only one auto-refresh loop is meant to exist at a time, and this field holds it so the next
     * start can cancel it.
     */
    private var dashboardRefreshJob: Job? = null
    val state: StateFlow<BSolUiState> = mutableState.asStateFlow()

    init {
        refreshSummary()
        startDashboardAutoRefresh()
    }

    private fun text(id: Int): String = LocaleManager.wrap(getApplication<Application>()).getString(id)

    private fun startDashboardAutoRefresh() {
        // Cancelling first means that restarting the loop after an interval change does not leave
        // two loops reloading side by side.
        dashboardRefreshJob?.cancel()
        dashboardRefreshJob = viewModelScope.launch {
            while (isActive) {
                // The interval is read again before every wait, so the first reload comes one full
                // interval after the loop starts, not straight away.
                delay(mutableState.value.refreshInterval.milliseconds)
                val current = mutableState.value
                // A tick is skipped while a visible load is still running. For CUSTOM, ticks are
                // also skipped until applyCustomPeriod has set customRangeApplied: with connected
                // true, not loading, period CUSTOM and customRangeApplied false, nothing is
                // requested.
                val canRefresh = current.connected && !current.dashboardLoading &&
                    (current.dashboardPeriod != DashboardPeriod.CUSTOM || current.customRangeApplied)
                // A background reload uses showLoading false, so any failure other than
                // unauthorized leaves the current dashboard and its error text unchanged.
                if (canRefresh) loadDashboard(showLoading = false)
            }
        }
    }

    fun openScanner(mode: ScannerMode) = mutableState.update { it.copy(scanner = mode, error = null) }
    fun closeScanner() = mutableState.update { it.copy(scanner = null) }
    fun clearError() = mutableState.update { it.copy(error = null) }
    /**
     * Clearing the stock also clears the typed quantity, so the next lookup starts with an empty
     * field.
     */
    fun closeLookup() = mutableState.update { it.copy(stock = null, searchedBarcode = null, physicalQuantity = "") }
    fun selectAlert(category: AlertCategory?) = mutableState.update {
        it.copy(selectedAlert = category)
    }
    fun setDashboardPeriod(period: DashboardPeriod) {
        // Picking the period that is already selected does nothing, so it does not trigger a
        // reload.
        if (period == mutableState.value.dashboardPeriod) return
        mutableState.update {
            it.copy(
                dashboardPeriod = period,
                // custom 기간은 사용자가 날짜를 고르고 조회를 누를 때까지
                // dashboard 호출을 시작하지 않는다.
                customRangeApplied = false
            )
        }
        if (period != DashboardPeriod.CUSTOM) loadDashboard(showLoading = true)
    }

    /**
     * Editing either date marks the range as not applied. This pauses auto-refresh until the user
     * applies the range again.
     */
    fun setCustomDates(startDate: String, endDate: String) {
        mutableState.update {
            it.copy(
                customStartDate = startDate,
                customEndDate = endDate,
                customRangeApplied = false
            )
        }
    }

    fun applyCustomPeriod() {
        val current = mutableState.value
        // Only blank dates are rejected here. Non-blank dates reach the repository unchanged, and
        // customRangeApplied keeps whatever value it had.
        if (current.customStartDate.isBlank() || current.customEndDate.isBlank()) {
            mutableState.update {
                it.copy(
                    dashboardError = text(R.string.select_date_range)
                )
            }
            return
        }
        mutableState.update {
            it.copy(
                customRangeApplied = true
            )
        }
        loadDashboard(showLoading = true)
    }

    fun retryDashboard() = loadDashboard(showLoading = true)

    fun refreshDashboard() = loadDashboard(showLoading = true)

    fun setChartGrouping(grouping: ChartGrouping) {
        if (grouping == mutableState.value.chartGrouping) return
        // The choice is saved before the state changes, so a later disconnect or a new view model
        // reads the new grouping.
        settings.saveChartGrouping(grouping)
        mutableState.update { it.copy(chartGrouping = grouping) }
        // An unapplied custom period waits for its dates, as in setDashboardPeriod.
        val current = mutableState.value
        if (current.dashboardPeriod != DashboardPeriod.CUSTOM || current.customRangeApplied) loadDashboard(showLoading = true)
    }

    fun setRefreshInterval(interval: RefreshInterval) {
        if (interval == mutableState.value.refreshInterval) return
        settings.saveRefreshInterval(interval)
        mutableState.update { it.copy(refreshInterval = interval) }
        // Restarting the loop makes the new delay apply at once instead of after the wait already
        // in progress.
        startDashboardAutoRefresh()
    }

    fun setLanguage(language: AppLanguage) {
        if (language == mutableState.value.language) return
        settings.saveLanguage(language)
        mutableState.update { it.copy(language = language) }
    }

    fun onBarcode(raw: String) {
        // A scan that arrives while no scanner is open is ignored.
        when (mutableState.value.scanner) {
            ScannerMode.PROVISIONING -> provision(raw)
            ScannerMode.STOCK -> lookup(raw)
            null -> Unit
        }
    }

    fun synchronize() {
        // When offline, only the error is set. Nothing is launched and the loading flag stays as
        // it was.
        if (!hasNetwork()) return mutableState.update { it.copy(error = AppError.Offline) }
        mutableState.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            runCatching { repository.sync() }
                .onSuccess { summary ->
                    mutableState.update { it.copy(loading = false, summary = summary) }
                    // After a successful sync the dashboard reloads in the background, without
                    // showing the loading indicator.
                    loadDashboard(showLoading = false)
                }
                .onFailure(::showError)
        }
    }

    fun setPhysicalQuantity(value: String) {
        // Accepts digits with at most one decimal point, for example "12", "12." or ".5". Input
        // such as "1.2.3" or "-1" is ignored, so the previous value stays.
        if (value.isEmpty() || value.matches(Regex("\\d*(\\.\\d*)?"))) {
            mutableState.update { it.copy(physicalQuantity = value) }
        }
    }

    fun disconnect() {
        repository.disconnect()
        // The state is replaced rather than copied, so stock, summary, dashboard and custom dates
        // all go back to their defaults. Only the saved preferences are read again.
        mutableState.value = BSolUiState(
            // Nothing is being checked any more, so the connect screen offers its button at once.
            loading = false,
            chartGrouping = settings.chartGrouping(),
            refreshInterval = settings.refreshInterval(),
            language = settings.language()
        )
    }

    private fun provision(raw: String) {
        // The scanner is closed even when offline, so the offline error shows in place of the
        // camera.
        if (!hasNetwork()) return mutableState.update { it.copy(scanner = null, error = AppError.Offline) }
        mutableState.update { it.copy(loading = true, scanner = null, error = null) }
        viewModelScope.launch {
            runCatching { repository.provision(raw) }
                .onSuccess { refreshSummary() }
                .onFailure(::showError)
        }
    }

    private fun lookup(raw: String) {
        mutableState.update { it.copy(loading = true, scanner = null, error = null) }
        viewModelScope.launch {
            val stock = repository.findStock(raw)
            mutableState.update {
                // The raw code is kept as searchedBarcode even when no stock is found, so the
                // result can show what was scanned.
                it.copy(loading = false, stock = stock, searchedBarcode = raw, physicalQuantity = "")
            }
        }
    }

    /**
     * Also runs from init. It clears loading and error because provisioning leaves loading set
     * when it succeeds.
     */
    private fun refreshSummary() = viewModelScope.launch {
        val connected = repository.hasConnection()
        val summary = repository.summary()
        mutableState.update {
            it.copy(
                connected = connected,
                loading = false,
                summary = summary,
                error = null,
                adminUrl = repository.adminUrl()
            )
        }
        if (connected) loadDashboard(showLoading = true)
    }

    /**
     * showLoading decides two things: whether the indicator is shown, and whether failures other
     * than unauthorized are reported. When offline, a visible load shows the offline text and a
     * background load changes nothing.
     */
    private fun loadDashboard(showLoading: Boolean) {
        if (!hasNetwork()) {
            if (showLoading) mutableState.update {
                it.copy(dashboardLoading = false, dashboardError = text(R.string.dashboard_offline))
            }
            return
        }
        // Period and grouping are captured before launching, so the response can be compared with
        // the selection at the moment it arrives.
        val period = mutableState.value.dashboardPeriod
        val grouping = mutableState.value.chartGrouping
        if (showLoading) mutableState.update { it.copy(dashboardLoading = true, dashboardError = null) }
        viewModelScope.launch {
            val currentState = mutableState.value
            runCatching {
                // Custom dates come from the state when the coroutine starts and are not part of
                // the later match check.
                val start = if (period == DashboardPeriod.CUSTOM) currentState.customStartDate else null
                val end = if (period == DashboardPeriod.CUSTOM) currentState.customEndDate else null
                repository.dashboard(period, start, end, grouping)
            }.onSuccess { dashboard ->
                mutableState.update {
                    // 요청이 겹칠 수 있으므로
                    // 응답 도착 시점의 선택값이 일치할 때만 화면 상태를 갱신한다.
                    if (it.dashboardPeriod == period && it.chartGrouping == grouping) {
                        it.copy(dashboard = dashboard, dashboardLoading = false, dashboardError = null)
                    } else {
                        // A stale response leaves the state untouched, including dashboardLoading.
                        // For example, after a switch from one period to another mid-request, the
                        // newer request owns the loading flag.
                        it
                    }
                }
            }.onFailure { error ->
                if (error is UnauthorizedConnectionException) showError(error)
                else if (showLoading) mutableState.update {
                    it.copy(
                        dashboardLoading = false,
                        dashboardError = error.message
                            ?: text(R.string.dashboard_load_error)
                    )
                }
            }
        }
    }

    private fun showError(error: Throwable) {
        // Checked in order: unauthorized first, then any IOException as offline, then the message
        // text, falling back to the generic error string.
        val appError = when (error) {
            is UnauthorizedConnectionException -> AppError.Unauthorized
            is IOException -> AppError.Offline
            else -> AppError.Message(error.message ?: text(R.string.generic_error))
        }
        // Every failure path ends here, so loading is cleared and the scanner closed no matter
        // which action failed.
        mutableState.update { it.copy(loading = false, scanner = null, error = appError) }
    }

    private fun hasNetwork(): Boolean {
        // Returns false if there is no connectivity service, no active network, or a network
        // without the internet capability.
        val manager = getApplication<Application>().getSystemService(ConnectivityManager::class.java) ?: return false
        val network = manager.activeNetwork ?: return false
        return manager.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
