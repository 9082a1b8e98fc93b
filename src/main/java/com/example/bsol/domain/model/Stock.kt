/*
 * Immutable stock record: server id, barcode, name and fractional quantity.
 */
package com.example.bsol.domain.model

data class Stock(
    val serverId: Long,
    val barcode: String,
    val name: String,
    val quantity: Double
)
