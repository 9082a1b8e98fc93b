/*
 * Signals that the server rejected the stored connection key with HTTP 401 or 403.
 */
package com.example.bsol.data.repository

class UnauthorizedConnectionException(message: String) : IllegalStateException(message)
