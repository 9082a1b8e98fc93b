package com.example.bsol.data.local

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives a context whose resources follow the language saved in the settings rather than the
 * device's, so texts built outside the screens (errors, messages) match what the screens show.
 */
object LocaleManager {
    fun wrap(context: Context): Context {
        val locale = Locale.forLanguageTag(AppSettingsStore(context).language().languageTag)
        val configuration = Configuration(context.resources.configuration).apply { setLocale(locale) }
        return context.createConfigurationContext(configuration)
    }
}
