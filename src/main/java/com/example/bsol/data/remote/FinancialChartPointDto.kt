/*
 * One labelled chart point carrying sales and profit values.
 */
package com.example.bsol.data.remote

data class FinancialChartPointDto(
    val label: String,
    val sales: Double,
    val profit: Double,
)
