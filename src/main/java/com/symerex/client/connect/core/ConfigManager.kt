package com.symerex.client.connect.core

import app.core.AppComponent
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * Reads the client configuration of the app: plain values and extended configurations, which are
 * JSON objects read into a class.
 */
class ConfigManager private constructor() {

    private val config: ClientConfig
        get() = (AppManager.dependencies as AppComponent).clientConfig()

    fun getInt(key: String): Int = config.getInt(key)

    fun getBoolean(key: String): Boolean = config.getBoolean(key)

    fun getString(key: String): String = config.getString(key)

    /** The configuration under the key, read (by Gson) into the class. */
    fun getExtendedConfig(type: Class<*>, key: String): Any = config.getValueAs(type, key)

    companion object {
        private val INSTANCE = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = INSTANCE
    }
}
