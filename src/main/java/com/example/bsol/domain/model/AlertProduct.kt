/*
 * One product row in an alert list; its barcode and expiration date may be null.
 */
package com.example.bsol.domain.model

data class AlertProduct(
    val serverId: Long,
    val barcode: String?,
    val name: String,
    val quantity: Double,
    val expirationDate: String?,
)
