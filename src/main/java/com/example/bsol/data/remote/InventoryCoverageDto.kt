/*
 * Counts of inventoried and total items, with the coverage percentage as an integer.
 */
package com.example.bsol.data.remote

data class InventoryCoverageDto(
    val percentage: Int,
    val inventoried: Int,
    val total: Int,
)
