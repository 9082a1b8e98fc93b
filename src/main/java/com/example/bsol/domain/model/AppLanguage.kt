/*
 * Lists the offered app languages, each paired with its two-letter language tag.
 */
package com.example.bsol.domain.model

enum class AppLanguage(val languageTag: String) {
    ENGLISH("en"),
    FRENCH("fr"),
}
