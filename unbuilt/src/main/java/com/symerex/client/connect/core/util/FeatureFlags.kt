package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppServices

/**
 * Switches of content features, read from the client configuration.
 */
object FeatureFlags {

    /** Whether rows are filled from the recommendations service (else searches stand in). */
    @JvmStatic
    fun isRecommendationsEnabled(): Boolean = AppServices.getClientConfig().getBoolean("recommendations_enabled")

    /** Whether content the user's offers do not include is shown too. */
    @JvmStatic
    fun isForbiddenContentShown(): Boolean = AppServices.getClientConfig().getBoolean("show_forbidden_content")
}
