package com.example.bsol.data.local

import android.content.Context
import com.example.bsol.domain.model.AppLanguage
import com.example.bsol.domain.model.ChartGrouping
import com.example.bsol.domain.model.RefreshInterval

/**
 * The user's display choices, kept apart from the connection so that a disconnect leaves them.
 * Entries are stored by name; an unknown or missing name falls back to BSolUiState's defaults.
 */
class AppSettingsStore(context: Context) {
    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun chartGrouping() = read("chartGrouping", ChartGrouping.QUARTERLY)
    fun refreshInterval() = read("refreshInterval", RefreshInterval.EIGHT_SECONDS)
    fun language() = read("language", AppLanguage.ENGLISH)

    fun saveChartGrouping(grouping: ChartGrouping) = write("chartGrouping", grouping)
    fun saveRefreshInterval(interval: RefreshInterval) = write("refreshInterval", interval)
    fun saveLanguage(language: AppLanguage) = write("language", language)

    private inline fun <reified T : Enum<T>> read(key: String, default: T): T =
        enumValues<T>().firstOrNull { it.name == preferences.getString(key, null) } ?: default

    private fun write(key: String, value: Enum<*>) = preferences.edit().putString(key, value.name).apply()
}
