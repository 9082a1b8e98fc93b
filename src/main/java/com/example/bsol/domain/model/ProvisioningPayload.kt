/*
 * Holds setup data made of a version number, a server URL and a key.
 */
package com.example.bsol.domain.model

data class ProvisioningPayload(
    val version: Int,
    val serverUrl: String,
    val key: String,
)
