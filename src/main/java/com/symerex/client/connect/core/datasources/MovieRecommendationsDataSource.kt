/*
 * Builds the request for a movie recommendations source: recommendation type movie, optionally
 * limited to playable items, and the page size taken from the request's length parameter.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.util.TextUtil
import offers.OfferRepository

class MovieRecommendationsDataSource : ApiRecommendationsDataSource(ContentDataSource.Type.MOVIE) {

    val hideUpcoming: Boolean

    init {
        // The config flag is read once per instance.
        hideUpcoming = AppConfig.getInstance().getBoolean("hide_upcoming_movies")
    }

    override fun createRequest(): Any {
        val request = RecommendationRequest(
                "movie",
                if (hideUpcoming) "playable" else null)

        request.applyDefaults()

        // Offer ids are sent only when forbidden content is hidden and there are offer ids to
        // join.
        val offerParam = if (!FeatureFlags.isForbiddenContentShown()) {
            val offerIds = OfferRepository.getOfferIds()
            if (TextUtil.hasItems(offerIds)) TextUtil.join(offerIds) else null
        } else {
            null
        }
        request.putParam("offer_id", offerParam, false)

        val initialSize = request.params["length"]
        // applyDefaults has just set length, so this normally picks up 50; 50 is also the value
        // used when length is absent.
        pageSize = if (initialSize != null) Integer.parseInt(initialSize) else 50

        return request
    }
}
