package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.RecommendationsResponse
import rx.Observable

/**
 * Recommendations of one kind (movies, series...) from the recommendations service, asked with
 * the request's parameters (recommendation_type, availability...).
 */
abstract class ApiRecommendationsDataSource(type: ContentDataSource.Type) : RecommendationsDataSource(type) {

    override fun fetchData(request: Any?): Observable<ContentData> =
        fetchRecommendations(request as RecommendationRequest)

    override fun requestRecommendations(request: RecommendationRequest): Observable<RecommendationsResponse> =
        AppManager.bootstrap!!.getGuideApi().getPopularityRecommendations(request.params)

    override fun isPersistent(): Boolean = false
}
