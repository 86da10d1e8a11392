package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.util.AppConfig

/**
 * The OTT (over-the-top app) providers the operator offers, as the client configuration names
 * them.
 */
object OttProviders {

    /** The lineup of OTT content; null when the configuration names none. */
    @JvmStatic
    fun getLineup(): String? = AppConfig.getInstance().getString("ott_lineup").takeIf { it.isNotBlank() }

    /** Ids of the OTT providers (those the client config's "ott_apps" has an app for), comma separated; null when none. */
    @JvmStatic
    fun getProviderIds(): String? = OttAppProvider().apps().keys.joinToString(",").takeIf { it.isNotBlank() }

    /** The OTT provider ids as a list. */
    @JvmStatic
    fun getProviderIdList(): List<String> =
        getProviderIds()?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
}
