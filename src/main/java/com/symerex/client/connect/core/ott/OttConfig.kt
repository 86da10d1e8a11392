package com.symerex.client.connect.core.ott

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager

/**
 * The OTT (streaming app) settings of the client configuration that the content requests send:
 * the primary and secondary provider ("ott_primary_provider", "ott_secondary_provider") and the
 * providers of the account.
 */
object OttConfig {

    /** The primary OTT provider, or null when the configuration names none. */
    @JvmStatic
    fun getPrimaryValue(): String? = value("ott_primary_provider")

    /** The secondary OTT provider, or null when the configuration names none. */
    @JvmStatic
    fun getSecondaryValue(): String? = value("ott_secondary_provider")

    /** The OTT providers of the account as one text ("" when unknown); see [OttManager.getCurrentOtt]. */
    @JvmStatic
    fun getProviders(): String = OttManager.getCurrentOtt()

    private fun value(key: String): String? {
        val component = AppManager.dependencies as? AppComponent ?: return null
        return component.clientConfig().values[key]?.toString()?.takeIf { it.isNotEmpty() }
    }
}
