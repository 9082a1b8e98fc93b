/*
 * Products grouped into out-of-stock, expired and near-expiry alert lists, each empty by default.
 */
package com.example.bsol.data.remote

data class InventoryAlertsDto(
    val outOfStock: List<AlertProductDto> = emptyList(),
    val expired: List<AlertProductDto> = emptyList(),
    val closeToExpiration: List<AlertProductDto> = emptyList(),
)
