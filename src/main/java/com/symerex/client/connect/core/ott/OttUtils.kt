package com.symerex.client.connect.core.ott

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import org.json.JSONArray

/**
 * The OTT (streaming app) lineups and providers of the account, as comma-separated ids for
 * requests; the client configuration lists them under "ott_lineup_ids" and "ott_provider_ids".
 */
object OttUtils {

    /** The ids of the OTT lineups, or null when the configuration has none. */
    @JvmStatic
    fun getLineupIds(): String? = csv("ott_lineup_ids")

    /** The ids of the OTT providers, or null when the configuration has none. */
    @JvmStatic
    fun getOttProviderIds(): String? = csv("ott_provider_ids")

    /**
     * Whether [content] comes from an OTT provider: its provider (its own, its on-demand asset's or
     * its channel's) is one of [getOttProviderIds].
     */
    @JvmStatic
    fun isOttContent(content: ContentData?): Boolean {
        val providers = getOttProviderIds()?.split(',') ?: return false
        val providerId = content?.providerId?.takeIf { it.isNotEmpty() }
            ?: content?.vodData?.provider_id?.takeIf { it.isNotEmpty() }
            ?: content?.channelData?.providerId?.takeIf { it.isNotEmpty() }
            ?: return false
        return providerId in providers
    }

    private fun csv(key: String): String? {
        val component = AppManager.dependencies as? AppComponent ?: return null
        val value = component.clientConfig().values[key] ?: return null
        val ids = when (value) {
            is JSONArray -> (0 until value.length()).map { value.optString(it) }
            is Collection<*> -> value.map { it.toString() }
            else -> value.toString().split(',')
        }.map { it.trim() }.filter { it.isNotEmpty() }
        return if (ids.isEmpty()) null else ids.joinToString(",")
    }
}
