/*
 * Provides one Func1 class whose call branch is chosen by type, with first and second holding the
 * captured values and the argument as the upstream item. The branches cover five cases. The first
 * loads related content for a cached item, the second finishes a geofence permission check and the
 * third loads media. The fourth retries playback authorization after a client error. Any other
 * type merges search results through a SearchRepository.
 */
package com.symerex.client.connect.core.datasources

import android.content.Context
import android.location.Location

import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationFunction
import com.symerex.client.connect.core.location.LocationOnSubscribe
import com.symerex.client.connect.core.log.AppLog
import com.symerex.client.connect.core.models.ContentParamsBuilder
import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.rest.data.SearchResponse
import com.symerex.client.util.TextUtil
import loaders.ContentLoader
import media.MediaRequest
import playback.PlaybackController
import streams.StreamItem

import retrofit2.HttpException

import rx.internal.operators.EmptyObservableHolder

/**
 * Function adapter whose behaviour is selected by [type]; [first] and [second] are the captured values.
 */
class ContinuationFunction(val type: Int, val first: Any?, val second: Any?) : rx.functions.Func1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun call(o: Any?): Any? {
        return when (type) {
            0 -> {
                // For type 0, first is the RelatedToRecentsDataSource and second is the IdNamePair
                // whose name becomes the query.
                val linkedDataSource = first as RelatedToRecentsDataSource
                val queryRequest = second as IdNamePair
                val data = o as ContentData?
                linkedDataSource.cachedItem = data
                val query = queryRequest.name
                val params = ContentParamsBuilder().build(data, false)
                if (params == null) {
                    // With no params there is nothing to ask the related source for, so an empty
                    // observable completes the chain.
                    EmptyObservableHolder.instance()
                } else {
                    // The query is added only when it has text and the recommendations flag is on.
                    if (TextUtil.hasText(query) && FeatureFlags.isRecommendationsEnabled()) {
                        params.addQuery(query!!, false)
                    }
                    (linkedDataSource.relatedSource as ContentDataSource<Any?>).getData(params)
                }
            }
            1 -> {
                val checker = first as LocationChecker
                val location = second as Location
                val insidePolygon = o as Boolean
                AppLog.get().debug("LocationChecker", "isInsideMapPolygon (GeoFence): {}", insidePolygon)
                // Inside the polygon the status is known at once; outside it, LocationOnSubscribe
                // runs a further check and LocationFunction maps its result.
                if (insidePolygon) {
                    val status = LocationChecker.LOCATION_PERMISSION_STATUS.PERMITTED
                    rx.internal.util.ScalarSynchronousSingle.create(status)
                } else {
                    val onSubscribe = LocationOnSubscribe(0, checker, location)
                    rx.Single.create(onSubscribe).flatMap(LocationFunction(checker, 1))
                }
            }
            2 -> {
                // For type 2, first goes unused; the context comes from second.
                val context = second as Context
                val mediaRequest = o as MediaRequest
                ContentLoader.load(context, mediaRequest).toObservable()
            }
            3 -> {
                val controller = first as PlaybackController
                val streamItem = second as StreamItem
                val error = o as Throwable
                if (error is HttpException) {
                    // Only 4xx responses with a session retry authorization: a 401 with a session
                    // calls authorize, while a 500, or a 401 without a session, passes on as an
                    // error.
                    if (400 <= error.code() && error.code() < 500 && controller.session != null) {
                        return controller.authorize("play", streamItem, streamItem.getStreamId())
                    }
                }
                // Errors that are not retried are emitted again unchanged as a failed Single.
                rx.Single.error<Any?>(error)
            }
            else -> (first as SearchRepository).mergeSearchResults(second as SearchRequest, o as SearchResponse).toObservable()
        }
    }
}
