/*
 * Produces a value or Rx stream when invoked, choosing the work by an integer type and casting its
 * argument to match. Type 0 flushes the analytics logger and fetches a DMA through the argument's
 * provider, type 1 fetches the eligible recordings of a series, and any other type wraps a
 * related-content fetch for a movie in an Rx Single.
 */
package com.symerex.client.connect.core.location

import analytics.Analytics
import app.util.CoreUtils
import com.symerex.client.connect.core.models.RecordingSeasonsSource
import com.symerex.client.connect.core.models.RelatedContentLoader
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import movie.MovieInfoHolder
import rx.Observable

class LocationCallable(private val arg: Any?, private val type: Int) : rx.functions.Func0<Any> {
    override fun call(): Any {
        // The type and the argument's class must match, or the cast in the chosen branch throws
        // ClassCastException.
        when (type) {
            0 -> {
                val info = arg as LocationInfo
                // Client analytics are flushed before the DMA lookup starts.
                Analytics.clientLogger.flush()
                // get DMA
                val locationChecker = info.locationChecker
                val mac: String? = null
                return if (StringUtils.hasText(mac)) {
                    info.dmaProvider.fetchDma(mac)
                } else {
                    // countryLocation may be null, in which case a null country code is passed to
                    // fetchDma.
                    val countryCode = locationChecker.countryLocation?.countryCode
                    info.dmaProvider.fetchDma(countryCode)
                }
            }
            1 -> {
                val aArg = arg as RecordingSeasonsSource
                val recordings = aArg.recordingUtils.getRecordings(aArg.seriesId)
                        .filter{ RecordingUtils.isEligible(it) }
                // With no eligible recordings, an empty Observable completes without emitting and
                // no fetch is made.
                return if (StringUtils.isEmpty(recordings)) {
                    Observable.empty<List<Recording>>()
                } else aArg.recordingManager.fetchRecordings(recordings)
            }
            else -> {
                return CoreUtils.toRxSingle((arg as MovieInfoHolder).movie.let { RelatedContentLoader().fetchRelated(it.content) })
            }
        }
    }
}
