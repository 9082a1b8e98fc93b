/*
 * One product listed in an inventory alert; barcode and expiration date are nullable.
 */
package com.example.bsol.data.remote

data class AlertProductDto(
    val id: Long,
    val barcode: String?,
    val name: String,
    val quantity: Double,
    val expirationDate: String?,
)
