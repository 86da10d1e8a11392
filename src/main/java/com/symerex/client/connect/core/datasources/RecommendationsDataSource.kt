/*
 * Is the base for recommendation sources: subclasses supply requestRecommendations, and
 * fetchRecommendations prepares the request before calling it. Preparation rewrites search-style
 * params when attemptSearch is set, adds the paging offset and page length, strips facet params,
 * and adds OTT lineup and provider ids. Responses become ContentData through TileMapper.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ott.OttProviders
import com.symerex.client.connect.core.util.FacetParams
import com.symerex.client.connect.core.util.ParentalControls
import com.symerex.client.rest.data.RecommendationsResponse
import com.symerex.client.util.TextUtil
import app.core.AppComponent
import app.tiles.TileMapper

abstract class RecommendationsDataSource(type: ContentDataSource.Type) :
    ContentDataSource<RecommendationRequest>(type, null) {

    @JvmField
    var startIndex = 0L

    final override fun reset() {
        startIndex = 0L
        super.reset()
    }

    /**
     * Runs the actual request described by [request].
     */
    abstract fun requestRecommendations(request: RecommendationRequest): rx.Observable<RecommendationsResponse>

    fun fetchRecommendations(request: RecommendationRequest): rx.Observable<ContentData> {
        val attemptSearch = request.attemptSearch
        val params = request.params
        // Requests marked attemptSearch get region, parental rating, device and excluded genres
        // set for the recommendations call.
        if (attemptSearch) {
            request.replaceParam("region", (AppManager.dependencies as AppComponent).getProfile().getUserRegions())
            request.putParam("parental_rating", params.remove("child_protection_rating"), false)
            val drmRights = params.remove("drm_rights")
            request.replaceParam("parental_rating", ParentalControls.getRatingFilter())
            request.replaceParam("device", AppManager.getDeviceType().name.lowercase())
            val genresToExclude = ParentalControls.getExcludedGenres()
            if (TextUtil.hasText(genresToExclude)) {
                request.putParam("exclude_genre", genresToExclude, false)
            }
        }

        val startIndex = this.startIndex
        // Zero means the first page, so no start_index is sent.
        if (startIndex > 0L) {
            request.putParam("start_index", startIndex.toString(), false)
        }

        // The length sent is capped by pageLength, for example 50 for a page size of 120 and 20
        // for a page size of 20.
        request.putParam("length", pageLength().toString(), false)

        FacetParams.strip(params)
        request.replaceParam("lineup", OttProviders.getLineup())
        // Requests whose kind is "channel" get no ott_provider_ids; every request gets the lineup.
        if (request.contentKind != "channel") {
            request.replaceParam("ott_provider_ids", OttProviders.getProviderIds())
        }

        return requestRecommendations(request).flatMap(TileMapper(this, 4) as rx.functions.Func1<RecommendationsResponse, rx.Observable<ContentData>>)
    }

    /**
     * Caps the page at 50 items; subclasses may override this.
     */
    open fun pageLength(): Int = Math.min(pageSize, 50)
}
