/*
 * Holds one labelled chart point with its sales and profit amounts.
 */
package com.example.bsol.domain.model

data class FinancialChartPoint(
    val label: String,
    val sales: Double,
    val profit: Double,
)
