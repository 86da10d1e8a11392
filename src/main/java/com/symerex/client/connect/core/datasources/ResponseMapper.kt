/*
 * Serves as one RxJava Func1 whose conversion is chosen by the integer type fixed at construction,
 * so a single class stands in for many map, flatMap, filter and error-handling steps. Each branch
 * casts its input to the type it expects, so pairing a type code with the wrong stream throws
 * ClassCastException. Branches return mapped content, Boolean filter results, Observables or
 * Singles to be flattened, or fallback values, and any code without its own branch, including 2
 * and 3, treats the input as a Throwable.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.epg.ProgramRecord
import com.symerex.client.connect.core.models.ContentStatus
import com.symerex.client.connect.core.models.ContentActions
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.data.SearchResponse
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import results.ContentResult
import app.playback.resolve.PlaybackTargetResolver
import recordingcheck.RecordingPair
import rx.Completable
import rx.Observable
import rx.Single
import rx.functions.Func1
import rx.internal.operators.OnSubscribeFromIterable
import rx.internal.util.ScalarSynchronousSingle
import app.tiles2.SeasonModelData
import java.util.ArrayList

class ResponseMapper(@JvmField val type: Int) : Func1<Any?, Any?> {
    override fun call(o: Any?): Any? {
        when (type) {
            0 ->
                return ContentDataMapper.fromTile(o as Tile?)
            1 -> {
                val response = o as SearchHitDetails
                // True only when the hit has a result carrying a program; a null result counts as
                // false instead of failing.
                val resultantContent = if (response.result == null) null else response.result.program
                return resultantContent != null
            }
            4 -> {
                // Wraps the list so each element is emitted on its own; type 24 does the same for
                // entitlements.
                return Observable.create(OnSubscribeFromIterable(o as List<Any?>))
            }
            5 -> {
                val data = o as ContentData
                // Tags the item so later code can see it came from profile recommendations; the
                // same object is changed and returned.
                data.sourceType = ContentDataSource.Type.PROFILE_RECOMMENDATION
                return data
            }
            6 -> {
                return ContentDataUtils.isNotExpired(o as ContentData)
            }
            7 -> {
                val programData = o as ProgramData
                val programEntry = ContentDataMapper.fromProgram(programData)
                // Keeps a program only while catch-up is enabled, its suspension_time is now or
                // later in seconds, and the mapped entry is not recording; a program suspended one
                // second ago is dropped.
                return programData.is_catchup_enabled && programData.suspension_time >= TimeUtil.nowSeconds() && !programEntry.isRecording()
            }
            8 -> {
                val response = o as SharedRefDetailsResponse?
                val list = ArrayList<Any?>()
                // A null response or no shared refs yields an empty list, unlike types 9 and 15,
                // which read shared_refs directly.
                if (response != null && StringUtils.isNotEmpty(response.shared_refs)) {
                    for (ref in response.shared_refs) {
                        list.add(ContentDataMapper.fromSharedRef(ref))
                    }
                }
                return list
            }
            9 -> {
                val response = o as SharedRefDetailsResponse
                return Observable.from(response.shared_refs)
            }
            10 -> {
                val response = o as ProgramData?
                return if (response == null) null else ProgramRecord(response)
            }
            11 -> {
                return ContentDataMapper.fromProgram(o as ProgramData)
            }
            12 ->
                return PlaybackTargetResolver.resolveTarget(o as ContentData)
            13 -> {
                val searchResponse = o as SearchResponse
                val dataSourceList = ArrayList<Any?>()
                if (StringUtils.isNotEmpty(searchResponse.navigators)) {
                    // Only the first navigator is read; each of its entries becomes a season row
                    // carrying that navigator's count, so three entries give three rows with the
                    // same count.
                    val navigator = searchResponse.navigators[0]
                    if (StringUtils.isNotEmpty(navigator.entries)) {
                        for (entry in navigator.entries) {
                            dataSourceList.add(SeasonModelData(entry.name, navigator.count, false))
                        }
                    }
                }
                return dataSourceList
            }
            14 -> {
                // The recording options hand over content with its action: -1 is no action.
                if (o is ContentActions.ActionItem) return o.actionType != -1
                val result = o as ContentStatus.Result
                return result.code != -1
            }
            15 -> {
                val refDetailsResponse = o as SharedRefDetailsResponse
                val list = ArrayList<Any>()
                for (sharedRef in refDetailsResponse.shared_refs) {
                    list.add(ContentDataMapper.fromSharedRef(sharedRef))
                }
                return Observable.create(OnSubscribeFromIterable(list))
            }
            16 -> {
                val contentData = o as ContentData
                // Strictly later than now, so content expiring in this very second is treated as
                // expired.
                return contentData.getExpirationTime() > TimeUtil.nowSeconds()
            }
            17 -> {
                val searchResponse = o as SearchResponse
                // Returns an empty list instead of null so downstream steps always get a list;
                // type 19 does the same for hits.
                return if (StringUtils.isNotEmpty(searchResponse.navigators)) searchResponse.navigators else ArrayList<Any>()
            }
            18 -> {
                val vodData = o as VideoOnDemandData
                return ContentDataMapper.fromVideoOnDemand(vodData)
            }
            19 -> {
                val searchResponse = o as SearchResponse
                return if (StringUtils.isNotEmpty(searchResponse.hits)) searchResponse.hits else ArrayList<Any>()
            }
            20 -> { // onErrorReturn
                val error = o as Throwable
                // Any error becomes a default ContentResult, so the stream carries on instead of
                // failing.
                return ContentResult()
            }
            21 -> {
                return Observable.from((o as AggregatorTileListResponse.Tiles).tile_items)
            }
            22 -> {
                val wasCanceled = java.lang.Boolean.valueOf(o as Boolean)
                val completable: Completable
                // When the action was cancelled nothing reloads; otherwise recordings reload first
                // and the original flag is emitted only after that completes, so a reload failure
                // becomes the Single's error.
                completable = if (wasCanceled) {
                    Completable.complete()
                } else {
                    RecordingManager.loadRecordings().toCompletable()
                }
                return completable.andThen(ScalarSynchronousSingle.create(wasCanceled))
            }
            23 -> {
                val throwable = o as Throwable
                val mobiError = MobiRestUtility.extractMobiError(throwable)

                // Only error code REC-118, matched ignoring case, becomes a usage summary with all
                // three times at zero; any other error is re-emitted, preferring the extracted
                // error over the raw throwable.
                val returnObservable: Single<RecordingUsageSummary> = if (mobiError != null && "REC-118".equals(
                        mobiError.errorCode,
                        ignoreCase = true
                    )
                ) {
                    val entitlement = RecordingUsageSummary()
                    entitlement.time_used = 0
                    entitlement.time_available = 0
                    entitlement.time_alloted = 0
                    ScalarSynchronousSingle.create(entitlement)
                } else {
                    Single.error(if (mobiError != null) mobiError else throwable)
                }
                return returnObservable
            }
            24 -> {
                val entitlements = o as List<*>
                return Observable.create(OnSubscribeFromIterable(entitlements))
            }
            25 -> {
                val pair = o as RecordingPair
                // The null check runs first, so isValidId is never handed a null id.
                return pair.id != null && pair.entry.isRecording() && ConnectUtils.isValidId(
                    pair.id
                )
            }
            else -> return MobiErrorException.fromThrowable<Any?>(o as Throwable)
        }
    }
}
