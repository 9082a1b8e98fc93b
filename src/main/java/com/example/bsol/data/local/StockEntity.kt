package com.example.bsol.data.local

import com.example.bsol.domain.model.Stock

/**
 * One row of the local stock table, as received at the last sync.
 */
data class StockEntity(
    val serverId: Long,
    val barcode: String,
    val name: String,
    val quantity: Double
) {
    fun toDomain() = Stock(serverId, barcode, name, quantity)
}
