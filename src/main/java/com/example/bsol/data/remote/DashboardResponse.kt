/*
 * Dashboard payload for one period and date range, with financial totals, inventory coverage,
 * alert lists and chart data.
 */
package com.example.bsol.data.remote

data class DashboardResponse(
    val period: String,
    val startDate: String,
    val endDate: String,
    val currency: String,
    val financial: FinancialDto,
    val inventoryCoverage: InventoryCoverageDto,
    val alerts: InventoryAlertsDto,
    val chart: FinancialChartDto,
)
