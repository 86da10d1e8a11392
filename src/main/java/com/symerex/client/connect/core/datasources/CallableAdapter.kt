/*
 * Builds a deferred Rx result for one of four cases, chosen by t3, with t1 and t2 cast to the data
 * source and the request of that case. Case 0 searches catch-up programs, case 1 moves a
 * conditional source onto its secondary source and fetches the fallback request, and case 2 asks
 * the recommendation service. Any other value looks up titles for a list of recordings and reports
 * only completion. A t1 or t2 of the wrong type for the chosen case fails the cast with a
 * ClassCastException when call() runs.
 */
package com.symerex.client.connect.core.datasources

import androidx.media3.exoplayer.b0_2
import callbacks.RecordingSeasonsFunction
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.models.RecordingSeasonsSource
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.UriParameters
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import app.core.AppComponent
import functions.ObservableCallable
import java.util.Collections
import rx.Observable
import rx.internal.operators.EmptyObservableHolder

class CallableAdapter(
    val t3: Int,
    val t1: Any?,
    val t2: Any?
) : ObservableCallable<Any?> {

    override fun call(): Any? {
        when (t3) {
            0 -> {
                val dataSource = t1 as CatchupDataSource
                val request = t2 as CatchupParams

                // The joined channel ids decide the channel filter below: with no items the string
                // is empty, and the search covers every channel.
                val idList = StringUtils.join(Collections.unmodifiableList(request.items))
                val pager = SearchRequest()
                pager.putParameter("ref_types", "program", false)
                pager.putParameter("sort_by", "start_time", false)
                pager.putParameter("sort_direction", "desc", false)
                pager.putParameter("is_catchup_enabled", "true", false)
                UriParameters.putIfSet(pager, "start_time", request.startTime)
                UriParameters.putIfSet(pager, "timeslice", request.windowSeconds)
                if (StringUtils.isNotEmpty(idList)) {
                    pager.putParameter("channel_id", idList, false)
                }
                // Pages start at the source's current offset and hold 100 results each.
                pager.setPaging(dataSource.offset, 100)
                val catchupObservable = AppManager.bootstrap!!.getGuideApi()
                    .searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, pager.params)
                val accumulatedCached = catchupObservable
                    .flatMap(DataSourceResultMapper(dataSource, 0) as rx.functions.Func1<Any?, Observable<Any?>>)
                    .filter(ResponseMapper(1) as rx.functions.Func1<Any?, Boolean>)
                // A failed request ends as an empty stream, so the subscriber sees completion with
                // no items rather than an error.
                return accumulatedCached
                    .map(ContentMapperFunction(0))
                    .onErrorResumeNext(EmptyObservableHolder.instance())
            }
            1 -> {
                val dataSource = t1 as ConditionalDataSource
                val request = t2 as FallbackCompositeRequest<*>?
                dataSource.activeSource = dataSource.secondarySource
                val activeSource = dataSource.activeSource
                dataSource.key = request?.fallbackRequest
                return activeSource.getData(dataSource.key)
            }
            2 -> {
                val task = t1 as RecommendationDataSource
                val request = t2 as RecommendationRequest
                val service = task.userProvider.getUserId()
                val components = AppManager.dependencies as AppComponent
                return components.recommendationService.get().getRecommendationsWithFilters(
                    request.category,
                    service,
                    request.params
                )
            }
            else -> {
                val rsSource = t1 as RecordingSeasonsSource
                val infoList = t2 as List<Recording>

                // The title lookup works on a copy, so the caller's list is not touched.
                val allInfo = ArrayList(infoList)
                val titleObservable: Observable<*>
                if (StringUtils.isEmpty(allInfo)) {
                    titleObservable = EmptyObservableHolder.instance<Any?>()
                } else {
                    val titleRefIdList = ArrayList<String>()
                    for (recording in allInfo) {
                        // Empty shared_ref_id values are skipped and repeats are kept only once,
                        // in the order first seen.
                        if (StringUtils.isNotEmpty(recording.shared_ref_id) && !titleRefIdList.contains(recording.shared_ref_id)) {
                            titleRefIdList.add(recording.shared_ref_id)
                        }
                    }
                    if (StringUtils.isEmpty(titleRefIdList)) {
                        titleObservable = EmptyObservableHolder.instance<Any?>()
                    } else {
                        // Ids are sent in batches of 50, and concatMap runs them one after another
                        // in order; for example, 120 ids make batches of 50, 50 and 20.
                        titleObservable = Observable.from(titleRefIdList).buffer(50)
                            .concatMap(ContentMappers(12) as rx.functions.Func1<Any?, Observable<Any?>>)
                            .flatMap(ResponseMapper(15) as rx.functions.Func1<Any?, Observable<Any?>>)
                    }
                }

                // Each title result goes to b0_2 as it arrives. toList still emits one list, which
                // is empty when there were no ids, so RecordingSeasonsFunction always runs. The
                // Completable drops that value and reports only completion or error.
                val titleData = (titleObservable as Observable<Any?>).doOnNext(b0_2(rsSource, 5))
                return rx.Completable.fromObservable(titleData.toList()
                    .map(RecordingSeasonsFunction(rsSource, 9)))
            }
        }
    }
}
