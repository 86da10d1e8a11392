/*
 * Provides popularity recommendations. fetchData hands the request to the inherited
 * fetchRecommendations, and requestRecommendations asks the guide API for popularity
 * recommendations using the request's params.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.RecommendationsResponse
import rx.Observable

/**
 * <p>
 * The data source for fetching popularity recommendations.
 */
open class PopularityDataSource : RecommendationsDataSource {
  constructor(dataSourceType: ContentDataSource.Type) : super(dataSourceType)

  constructor() : this(ContentDataSource.Type.POPULARITY_RECOMMENDATION)

  final override fun fetchData(data: Any?): Observable<ContentData> {
    // Throws if data is null or not a RecommendationRequest.
    val requestData = data as RecommendationRequest
    return fetchRecommendations(requestData)
  }

  final override fun isPersistent(): Boolean {
    return false
  }

  final override fun requestRecommendations(requestObject: RecommendationRequest): Observable<RecommendationsResponse> {
    return AppManager.bootstrap!!.getGuideApi().getPopularityRecommendations(
        requestObject.params)
  }
}
