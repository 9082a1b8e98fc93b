/*
 * Lists refresh delays in milliseconds; FIFTEEN_MINUTES is 15 × 60,000 = 900,000.
 */
package com.example.bsol.domain.model

enum class RefreshInterval(val milliseconds: Long) {
    EIGHT_SECONDS(8_000L),
    ONE_MINUTE(60_000L),
    FIFTEEN_MINUTES(15 * 60_000L),
}
