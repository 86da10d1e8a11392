package com.symerex.client.connect.core.ott

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import org.json.JSONArray

/**
 * The partner (OTT) apps the operator offers content of, from the client config's "ott_apps":
 * for each provider id, the app's package, the media class of its content and the deep link
 * template ({MEDIA_ID} and {URL} are filled in).
 */
class OttAppProvider {

    data class OttApp(val providerId: String, val packageName: String, val mediaClass: String?, val deeplinkTemplate: String?)

    /** The apps of the current client config, by provider id. */
    fun apps(): Map<String, OttApp> {
        val dependencies = AppManager.dependencies as? AppComponent ?: return emptyMap()
        val raw = dependencies.clientConfig().values["ott_apps"] as? JSONArray ?: return emptyMap()
        val apps = LinkedHashMap<String, OttApp>()
        for (i in 0 until raw.length()) {
            val entry = raw.optJSONObject(i) ?: continue
            val providerId = entry.optString("provider_id").ifEmpty { continue }
            apps[providerId] = OttApp(
                providerId,
                entry.optString("package"),
                entry.optString("media_class").ifEmpty { null },
                entry.optString("deeplink").ifEmpty { null }
            )
        }
        return apps
    }

    fun find(providerId: String?): OttApp? = providerId?.let { apps()[it] }
}
