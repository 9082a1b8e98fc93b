/*
 * Result of the connection check; authorized is true when constructed without a value.
 */
package com.example.bsol.data.remote

data class ConnectionResponse(
    val authorized: Boolean = true,
)
