package app.core

import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * The head-end system the app is set up for, as the client configuration names it. The id is
 * sent with content searches as system_id; it is null when the configuration names none, and the
 * request then leaves it out.
 */
class SystemInfo(private val config: ClientConfig) {

    fun getSystemId(): String? {
        config.ensureLoaded()
        return config.values[KEY_SYSTEM_ID] as? String
    }

    companion object {
        const val KEY_SYSTEM_ID = "system_id"
    }
}
