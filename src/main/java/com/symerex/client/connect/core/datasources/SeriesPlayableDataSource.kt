package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.util.StringUtils
import app.util.CoreUtils

/**
 * DataSource implementation for getting series recommendations.
 */
class SeriesPlayableDataSource : PopularityDataSource(ContentDataSource.Type.SERIES) {

    /**
     * Read once at construction, so later config changes do not affect this instance.
     */
    val hideUpcoming: Boolean = AppServices.getClientConfig().isEnabled("hide_upcoming_shows")

    override fun buildRequest(): Any {
        // The playable filter is requested only when upcoming shows are hidden.
        val recommendationRequest = RecommendationRequest("series", if (hideUpcoming) "playable" else null)
        recommendationRequest.applyDefaults()

        // If vending is enabled, ask for vended ids first.  If none, just search for anything.
        var vendingRequestList: String? = null
        if (!ConnectUtils.isVendingDisabled()) {
            val vendingIdList = CoreUtils.getVendingItems()
            if (StringUtils.hasItems(vendingIdList)) {
                vendingRequestList = StringUtils.join(vendingIdList)
            }
        }
        recommendationRequest.putParameter("offer_id", vendingRequestList, false)

        // Page size follows the request length, 50 if none is set.
        val lengthString = recommendationRequest.params["length"]
        // A length that is not numeric throws NumberFormatException.
        val length = lengthString?.toInt() ?: 50
        this.pageSize = length

        return recommendationRequest
    }
}
