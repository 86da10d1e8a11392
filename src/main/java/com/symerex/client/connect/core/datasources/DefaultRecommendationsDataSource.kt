package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.featureflags.FeatureFlags

/**
 * Starts with the recommendations source when recommendations are enabled, otherwise with the fallback source.
 */
class DefaultRecommendationsDataSource(initial: RecommendationsDataSource, fallback: ContentDataSource<*>) :
        ConditionalDataSource(initial, fallback, FeatureFlags.isRecommendationsEnabled())
