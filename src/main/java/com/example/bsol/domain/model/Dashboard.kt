/*
 * Holds a snapshot of figures for one start-to-end date range: sales, profit and expenditure in
 * one currency, coverage and stock counts, three alert product lists and a financial chart.
 */
package com.example.bsol.domain.model

data class Dashboard(
    val startDate: String,
    val endDate: String,
    val currency: String,
    val sales: Double,
    val profit: Double,
    val expenditure: Double,
    val coveragePercentage: Int,
    val inventoried: Int,
    val totalStocks: Int,
    val outOfStock: List<AlertProduct>,
    val expired: List<AlertProduct>,
    val closeToExpiration: List<AlertProduct>,
    val chart: FinancialChart,
)
