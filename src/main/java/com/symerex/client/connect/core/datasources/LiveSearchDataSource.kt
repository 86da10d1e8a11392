/*
 * Builds and runs searches for live programs against the guide API, one page at a time.
 * buildRequest seeds a SearchRequest with a start time, a timeslice and a region list. fetchData
 * then adds offer ids, the program ref type, a channel-number sort, paging from page and any
 * excluded genres, and issues the search on the io scheduler. reset returns page to zero along
 * with the base class state, so the next fetch starts at the first page.
 */
package com.symerex.client.connect.core.datasources

import analytics.Analytics
import app.util.CoreUtils
import callbacks.DataSourceAction
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.LinkedChannelFunc
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import app.core.AppComponent
import rx.Observable
import rx.schedulers.Schedulers

/**
 * <p>
 * Content data source implementation for searching live content.
 */
open class LiveSearchDataSource : ContentDataSource<SearchRequest> {
  /**
   * Page index passed to setPaging on each fetch; reset sets it back to zero.
   */
  @JvmField
  var page = 0

  /**
   * @param type The type of the data source (see {@link ContentDataSource.Type}).
   */
  constructor(type: ContentDataSource.Type) : super(type, SearchRequest::class.java)

  constructor() : super(ContentDataSource.Type.LIVE, SearchRequest::class.java)

  final override fun reset() {
    super.reset()
    page = 0
  }

  /**
   * <p>
   * {@inheritDoc}
   */
  final override fun fetchData(params: Any?): Observable<ContentData> {
    // Throws if params is null or not a SearchRequest; the calls below add to this same request
    // object.
    val request = params as SearchRequest

    // Offer ids are sent unless offer filtering is disabled; otherwise the parameter is null.
    var offerIdParam: String? = null
    if (!ConnectUtils.isOfferFilterDisabled()) {
      val vendingItems = CoreUtils.getVendingItems()
      // An empty vending list also yields null, so offer_ids goes out as null both when filtering
      // is off and when there are no items.
      offerIdParam = if (StringUtils.isNotEmpty(vendingItems)) StringUtils.listToCSV(vendingItems) else null
    }
    request.addParam("offer_ids", offerIdParam, false)

    // only programs
    request.addParam("ref_types", "program", false)

    // add sort order
    request.addSort("linked_channel_number", "asc")

    // add other params
    request.setPaging(page, 60)

    // add exclude genres
    val excludeGenres = AppConfig.getExcludeGenres()
    if (StringUtils.hasText(excludeGenres)) {
      request.addParam("exclude_genre", excludeGenres, false)
    }

    (AppManager.dependencies as AppComponent).getEpgDmaManager().reset()
    val mode = EpgDmaManager.EpgDmaMode.Default

    // The chain passes each result through DataSourceResultMapper, then LinkedChannelFunc, then
    // DataSourceAction. Any error is replaced by the value from SearchFallbackFunc, so subscribers
    // get that value instead of onError.
    return AppManager.bootstrap!!.getGuideApi()
        .searchDetails(request.scope, request.params)
        .subscribeOn(Schedulers.io())
        .flatMap(DataSourceResultMapper(this, 2) as rx.functions.Func1<Any?, Observable<Any?>>)
        .flatMap(LinkedChannelFunc(mode, 0))
        .doOnNext(DataSourceAction(this, 5))
        .onErrorReturn(SearchFallbackFunc(2))
  }

  final override fun isPersistent(): Boolean {
    return false
  }

  override fun buildRequest(): SearchRequest {
    val request = SearchRequest()
    val currentTime = TimeUtil.shiftMinutes(5, TimeUtil.currentTime()).toString()
    request.addParam("start_time", currentTime, false)
    val timeSlice = 3600L.toString()
    request.addParam("timeslice", timeSlice, false)
    request.applyDefaults()

    // add DMA regions
    val epgManager = (AppManager.dependencies as AppComponent).getEpgDmaManager()
    val regions = ArrayList<String>()
    regions.add("national")
    Analytics.Session.ensureInitialized()
    val profileRegion = epgManager.profileProvider.activeProfileRegion
    regions.add(profileRegion)
    // The list holds national plus the active profile region, joined as a sorted CSV.
    val regionsParam = StringUtils.listToSortedCSV(regions)
    request.addParam("regions", regionsParam, false)

    return request
  }
}
