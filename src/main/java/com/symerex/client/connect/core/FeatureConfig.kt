package com.symerex.client.connect.core

import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * Numeric and switch settings of features, read from the client configuration; a setting the
 * configuration does not hold reads as 0 or false.
 */
class FeatureConfig private constructor() {

    private fun config(): ClientConfig? = try {
        AppServices.getClientConfig()
    } catch (e: RuntimeException) {
        null
    }

    fun getInt(key: String): Int = (config()?.values?.get(key) as? Number)?.toInt() ?: 0

    fun isEnabled(key: String): Boolean = config()?.values?.get(key) as? Boolean ?: false

    companion object {
        private val INSTANCE = FeatureConfig()

        @JvmStatic
        fun getInstance(): FeatureConfig = INSTANCE
    }
}
