/*
 * Chart series for one year and grouping; points default to an empty list.
 */
package com.example.bsol.data.remote

data class FinancialChartDto(
    val grouping: String,
    val year: Int,
    val currency: String,
    val points: List<FinancialChartPointDto> = emptyList(),
)
