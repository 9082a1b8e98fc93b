/*
 * Sales, profit and expenditure totals for the dashboard period.
 */
package com.example.bsol.data.remote

data class FinancialDto(
    val sales: Double,
    val profit: Double,
    val expenditure: Double,
)
