/*
 * Lists the chart grouping choices, each carrying the lowercase string it maps to.
 */
package com.example.bsol.domain.model

enum class ChartGrouping(val apiValue: String) {
    QUARTERLY("quarterly"), MONTHLY("monthly")
}
