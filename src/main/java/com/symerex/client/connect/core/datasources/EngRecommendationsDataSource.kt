package com.symerex.client.connect.core.datasources

/**
 * Recommendations by engagement: what viewers watch most, from the recommendations service.
 */
class EngRecommendationsDataSource : ApiRecommendationsDataSource(ContentDataSource.Type.ENGAGEMENT_RECOMMENDATION) {

    override fun createRequest(): Any {
        val request = RecommendationRequest("engagement", null)
        request.applyDefaults()
        return request
    }
}
