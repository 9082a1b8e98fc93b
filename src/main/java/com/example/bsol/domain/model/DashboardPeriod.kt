/*
 * Lists the selectable dashboard date ranges, each carrying a lowercase snake_case string, from
 * today to custom.
 */
package com.example.bsol.domain.model

enum class DashboardPeriod(val apiValue: String) {
    TODAY("today"),
    YESTERDAY("yesterday"),
    LAST_7_DAYS("last_7_days"),
    LAST_30_DAYS("last_30_days"),
    CURRENT_MONTH("current_month"),
    PAST_MONTH("past_month"),
    CUSTOM("custom"),
}
