package com.example.bsol.data.local

import android.content.Context
import com.example.bsol.domain.model.ProvisioningPayload

/**
 * The provisioned server and key, and the time of the last stock sync, in app-private
 * preferences that no other app can read.
 */
class SecureConnectionStore(context: Context) {
    private val preferences = context.getSharedPreferences("connection", Context.MODE_PRIVATE)

    fun load(): ProvisioningPayload? {
        val serverUrl = preferences.getString("serverUrl", null) ?: return null
        val key = preferences.getString("key", null) ?: return null
        return ProvisioningPayload(preferences.getInt("version", 1), serverUrl, key)
    }

    fun serverUrl(): String? = load()?.serverUrl

    fun save(payload: ProvisioningPayload) = preferences.edit()
        .putInt("version", payload.version)
        .putString("serverUrl", payload.serverUrl)
        .putString("key", payload.key)
        .apply()

    /** Forgets the connection only; the last sync goes with clearLastSync. */
    fun clear() = preferences.edit().remove("version").remove("serverUrl").remove("key").apply()

    fun saveLastSync(milliseconds: Long) = preferences.edit().putLong("lastSync", milliseconds).apply()

    fun lastSync(): Long? = if (preferences.contains("lastSync")) preferences.getLong("lastSync", 0) else null

    fun clearLastSync() = preferences.edit().remove("lastSync").apply()
}
