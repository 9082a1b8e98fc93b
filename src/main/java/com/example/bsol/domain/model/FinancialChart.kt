/*
 * Holds a chart series for one year and currency, grouped quarterly or monthly.
 */
package com.example.bsol.domain.model

data class FinancialChart(
    val grouping: ChartGrouping,
    val year: Int,
    val currency: String,
    val points: List<FinancialChartPoint>,
)
