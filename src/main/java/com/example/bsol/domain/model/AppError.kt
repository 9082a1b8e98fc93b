/*
 * A closed set of error outcomes: unauthorized, offline, or a free-text message.
 */
package com.example.bsol.domain.model

sealed interface AppError {
    data object Unauthorized : AppError
    data object Offline : AppError
    data class Message(val text: String) : AppError
}
