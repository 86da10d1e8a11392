/*
 * Builds the search request behind the movie list. It always asks for VOD and program refs in the
 * movies category, with search-all on, sorted newest first. Config flags decide whether to add
 * current-timeslice bounds and forbidden parental ratings. When forbidden content is hidden, it
 * also adds the joined offer ids, after refreshing the region manager.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.util.ParentalControls
import com.symerex.client.connect.core.util.TimeSlices
import com.symerex.client.util.TextUtil
import app.core.AppComponent
import offers.OfferRepository

class MovieSearchDataSource : SearchBackedDataSource(ContentDataSource.Type.MOVIE) {

    override fun createRequest(): Any {
        val request = SearchRequest()

        // When upcoming movies are hidden, the search is bounded to the current timeslice by its
        // start and duration.
        val hideUpcoming = AppConfig.getInstance().getBoolean("hide_upcoming_movies")
        if (hideUpcoming) {
            val timeslice = TimeSlices.current(false)
            request.putParam("start_time", timeslice.start.toString(), false)
            request.putParam("timeslice", timeslice.duration.toString(), false)
        }

        if (AppConfig.getInstance().getBoolean("filter_by_child_protection_rating")) {
            val ratingsParam = TextUtil.join(ParentalControls.getForbiddenRatings())
            // The parameter is added only when the joined forbidden ratings have text.
            if (TextUtil.hasText(ratingsParam)) {
                request.putParam("child_protection_rating", ratingsParam, false)
            }
        }

        request.addRefType(SearchRequest.RefType.VOD)
        request.addRefType(SearchRequest.RefType.PROGRAM)
        request.searchAll = true
        request.putParam("category", "movies", false)
        // The sort fields and directions pair up by position: year descending, then
        // availability_time descending.
        request.setSort("year,availability_time", "desc,desc")

        (AppManager.dependencies as AppComponent).getRegionManager().refresh()
        // Stays null when forbidden content is shown or when there are no offer ids.
        var offerParam: String? = null
        if (!FeatureFlags.isForbiddenContentShown()) {
            val offerIds = OfferRepository.getOfferIds()
            if (TextUtil.hasItems(offerIds)) {
                offerParam = TextUtil.join(offerIds)
            }
        }
        request.putParam("offer_ids", offerParam, false)

        return request
    }
}
