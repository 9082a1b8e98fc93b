/*
 * Product count plus optional sync time, null until a time exists.
 */
package com.example.bsol.domain.model

data class SyncSummary(
    val productCount: Int,
    val synchronizedAt: Long?
)
