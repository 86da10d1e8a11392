package com.symerex.client.connect.core.datasources

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.RecommendationsResponse
import rx.Observable

/**
 * The active profile's own recommendations. When recommendations are switched off, a search by
 * recommendation type stands in (see [RecordingOrSearchCallable]).
 */
open class PersonalRecommendationsDataSource(val authController: AuthController) :
    RecommendationsDataSource(ContentDataSource.Type.PROFILE_RECOMMENDATION) {

    /** Whether more pages may follow; the same state as [hasMore]. */
    var moreAvailable: Boolean
        get() = hasMore
        set(value) {
            hasMore = value
        }

    @Suppress("UNCHECKED_CAST")
    override fun fetchData(request: Any?): Observable<ContentData> =
        Observable.defer(RecordingOrSearchCallable(this, request, 1) as rx.functions.Func0<Observable<ContentData>>)

    override fun createRequest(): Any = RecommendationRequest()

    override fun requestRecommendations(request: RecommendationRequest): Observable<RecommendationsResponse> {
        val api = AppManager.bootstrap!!.getGuideApi()
        return api.getProfileRecommendations(request.profileId, authController.getAccountId(), request.params)
    }

    override fun isPersistent(): Boolean = false
}
