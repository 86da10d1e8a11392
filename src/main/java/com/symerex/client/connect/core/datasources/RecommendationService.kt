package com.symerex.client.connect.core.datasources

import com.symerex.client.auth.AuthController
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.RecommendationsResponse
import rx.Observable

/**
 * The personal recommendations of a profile, asked from the guide service with the request's
 * filters. The category, when given, is sent as a filter with the others.
 */
class RecommendationService(private val guideApi: GuideAPI, private val auth: AuthController) {

    fun getRecommendationsWithFilters(
        category: String?,
        profileId: String?,
        params: Map<String, String>
    ): Observable<RecommendationsResponse> {
        val filters = LinkedHashMap(params)
        if (!category.isNullOrEmpty()) {
            filters["category"] = category
        }
        return guideApi.getProfileRecommendations(profileId, auth.getAccountId(), filters)
    }
}
