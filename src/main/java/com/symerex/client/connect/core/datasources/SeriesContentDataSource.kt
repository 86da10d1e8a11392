/*
 * Builds the search request used to find series. Time-window, child-protection and vending filters
 * are each added only when the client configuration calls for them. Every request includes
 * third-party content, is limited to the series type and is sorted newest first by air date and
 * availability.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.TimeWindowUtils
import com.symerex.client.util.StringUtils
import app.util.CoreUtils
import app.core.AppComponent

/**
 * DataSource implementation for getting a series from search.
 */
class SeriesContentDataSource : SearchBackedDataSource(ContentDataSource.Type.SERIES) {

    override fun buildRequest(): Any {
        val searchRequest = SearchRequest()

        // Upcoming shows are hidden only when the feature is supported and also enabled in the
        // client configuration; the time window then limits results by start time and timeslice.
        if (ConnectUtils.isHideUpcomingSupported() && AppServices.getClientConfig().isEnabled("hide_upcoming_shows")) {
            val startAndSlice = TimeWindowUtils.getTimeWindow(false)
            searchRequest.putParameter("start_time", startAndSlice.start.toString(), false)
            searchRequest.putParameter("timeslice", startAndSlice.timeslice.toString(), false)
        }
        if (AppServices.getClientConfig().isEnabled("filter_by_child_protection_rating")) {
            val ratingString = StringUtils.join(AppConfig.getChildProtectionRatings())
            // The rating filter is added only when at least one rating joins into a non-empty
            // string.
            if (StringUtils.isNotEmpty(ratingString)) {
                searchRequest.putParameter("child_protection_rating", ratingString, false)
            }
        }
        searchRequest.includeThirdParty = true
        searchRequest.setRefType(SearchRequest.RefType.SERIES)
        // Sorting is by original air date and then by start of availability, both descending.
        searchRequest.setSort("original_air_date,start_of_availability", "desc,desc")

        // If vending is enabled, ask for vended ids first.  If none, just search for anything.
        var vendingRequestList: String? = null
        if (!ConnectUtils.isVendingDisabled()) {
            val vendingIdList = CoreUtils.getVendingItems()
            if (StringUtils.hasItems(vendingIdList)) {
                vendingRequestList = StringUtils.join(vendingIdList)
            }
        }
        // offer_ids is set on every request, to the joined vending ids or to null when vending is
        // disabled or has no items.
        searchRequest.putParameter("offer_ids", vendingRequestList, false)
        (AppManager.dependencies as AppComponent).regionManager().refresh()

        // Each build also refreshes the region manager before the request is returned.
        return searchRequest
    }
}
