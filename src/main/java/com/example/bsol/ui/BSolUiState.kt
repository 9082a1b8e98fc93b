/*
 * Holds one immutable snapshot of screen state: connection, scan and stock lookup, dashboard
 * filters and data, and app settings. Every field has a default, so an empty instance starts in
 * loading with no stock, dashboard or error.
 */
package com.example.bsol.ui

import com.example.bsol.domain.model.AlertCategory
import com.example.bsol.domain.model.AppError
import com.example.bsol.domain.model.AppLanguage
import com.example.bsol.domain.model.ChartGrouping
import com.example.bsol.domain.model.Dashboard
import com.example.bsol.domain.model.DashboardPeriod
import com.example.bsol.domain.model.RefreshInterval
import com.example.bsol.domain.model.Stock
import com.example.bsol.domain.model.SyncSummary

data class BSolUiState(
    val connected: Boolean = false,
    val loading: Boolean = true,
    val scanner: ScannerMode? = null,
    val summary: SyncSummary = SyncSummary(0, null),
    val stock: Stock? = null,
    val searchedBarcode: String? = null,
    val physicalQuantity: String = "",
    val error: AppError? = null,
    val dashboard: Dashboard? = null,
    val dashboardPeriod: DashboardPeriod = DashboardPeriod.TODAY,
    val customStartDate: String = "",
    val customEndDate: String = "",
    val customRangeApplied: Boolean = false,
    val dashboardLoading: Boolean = false,
    val dashboardError: String? = null,
    val selectedAlert: AlertCategory? = null,
    val chartGrouping: ChartGrouping = ChartGrouping.QUARTERLY,
    val refreshInterval: RefreshInterval = RefreshInterval.EIGHT_SECONDS,
    val adminUrl: String? = null,
    val language: AppLanguage = AppLanguage.ENGLISH
)
