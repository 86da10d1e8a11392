/*
 * Pages through an on-demand search for one series' episodes, loading the first page alone and
 * then the remaining pages concurrently. The first response says whether more pages exist and how
 * many items there are in total, and each later page gets its own freshly built request with a
 * different offset. Every request comes from the same helper, which reads app-wide configuration,
 * so AppManager must be set up before construction.
 */
package com.symerex.client.connect.core.datasources

import availability.AvailabilityUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import app.core.AppComponent
import results.ContentResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class EpisodeProvider(@JvmField val filterAvailable: Boolean) {
    /**
     * Resolved once at construction; the !! throws NullPointerException if AppManager.bootstrap is
     * still null at that point.
     */
    @JvmField
    val onDemand: SearchRepository = AppManager.bootstrap!!.getOnDemandApi()

    /**
     * Load all episodes in parallel, [PAGE_SIZE] per request
     */
    suspend fun loadAllEpisodesInParallel(seriesId: String): List<ContentResult> = coroutineScope {
        val insitialRequest = buildSearchRequest(seriesId)
        insitialRequest.setRange(0, PAGE_SIZE)
        // toBlocking().first() blocks the current thread until the first page arrives, and its
        // hasMore and total drive the rest.
        val contentFirstPage = onDemand.searchContent(insitialRequest).toBlocking().first()

        if (!contentFirstPage.hasMore) {
            return@coroutineScope listOf(contentFirstPage)
        }

        val deferredList = buildList {
            // Offsets start after the first page. With total 250, offsets 100 and 200 launch two
            // extra requests and three pages come back; with total 100 and hasMore still set, the
            // range is empty and only the first page is returned.
            for (index in PAGE_SIZE until contentFirstPage.total step PAGE_SIZE) {
                val request = buildSearchRequest(seriesId).apply {
                    setRange(index, PAGE_SIZE)
                }
                add(async {
                    onDemand.searchContent(request).toBlocking().first()
                })
            }
        }

        // awaitAll keeps launch order, so pages follow the first in offset order; if any request
        // fails, the scope cancels the others and the failure propagates to the caller.
        buildList {
            add(contentFirstPage)
            addAll(deferredList.awaitAll())
        }
    }

    companion object {
        private fun EpisodeProvider.buildSearchRequest(seriesId: String): SearchRequest {
            val requestTime = TimeUtil.nowRounded(5) + INDEX_TIME

            val request = SearchRequest()
            request.addRefType(SearchRequest.RefType.VOD)
            request.addRefType(SearchRequest.RefType.PROGRAM)
            request.setSort("episode_number,original_air_date,start_of_availability,name", "desc,desc,desc,asc")
            val cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT
            if (cacheTime != null) {
                request.cacheTime = cacheTime
            }
            request.setSystemId((AppManager.dependencies as AppComponent).getSystemInfo().getSystemId())
            AppConfig.applyDefaults(request)
            val excludedGenres = AppConfig.getExcludedGenres()
            if (StringUtils.hasText(excludedGenres)) {
                request.addParam("exclude_genre", excludedGenres, false)
            }

            // specific for episodes
            request.addParam("series_id", seriesId, false)
            request.addParam("start_time", requestTime.toString(), false)
            request.addParam("timeslice", "1209600", false)
            request.addRefType(SearchRequest.RefType.VOD)
            request.addRefType(SearchRequest.RefType.PROGRAM)
            request.includeDetails = true
            request.setSort("episode_number,original_air_date,availability_time", "desc,desc,desc")
            // Reads filterAvailable from the receiving EpisodeProvider, which is why the helper is
            // an extension, and applies the same availability filter to every page.
            if (filterAvailable) {
                request.setAvailabilityFilter(AvailabilityUtils.getAvailabilityFilter())
            }
            return request
        }

        /**
         * Page size of one call
         */
        private const val PAGE_SIZE = 100

        /**
         * One week back, in seconds
         * 7 * 86400 --> 1 Week
         */
        private const val INDEX_TIME = -7 * 86400
    }
}
