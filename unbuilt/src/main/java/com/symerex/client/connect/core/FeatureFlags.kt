package com.symerex.client.connect.core

/**
 * Feature switches of the client configuration.
 */
class FeatureFlags private constructor() {

    /** Whether the switch is on; false when the configuration does not hold it. */
    fun isEnabled(key: String): Boolean = FeatureConfig.getInstance().isEnabled(key)

    companion object {
        private val INSTANCE = FeatureFlags()

        @JvmStatic
        fun getInstance(): FeatureFlags = INSTANCE
    }
}
