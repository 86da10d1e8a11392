/*
 * Wraps a series-recording cancel request as a Callable whose work depends on which constructor
 * built it. The ProfileManager constructor sets callType 0, and call() hands that manager, the
 * series id and the flag to ProfileManager.loadProfile. The channel-list constructor sets callType
 * 1, and call() logs the request and cancels through the guide API held by RecordingManager.api,
 * returning the response converted with toObservable.
 */
package com.symerex.client.connect.core.login

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.api.GuideRecordingApi
import com.symerex.client.rest.GuideAPI
import com.symerex.client.util.StringUtils
import java.util.concurrent.Callable

class CancelSeriesRecordingCallable : Callable<Any?> {
    /**
     * Set to 0 or 1 by the constructors, but call() treats every value other than 0 as the
     * channel-list case.
     */
    val callType: Int
    /**
     * Holds the ProfileManager for callType 0 or the channel-id list for callType 1, and call()
     * casts it back on that basis.
     */
    val target: Any
    val seriesId: String
    val acrossAllChannels: Boolean

    constructor(profileManager: ProfileManager, seriesId: String, acrossAllChannels: Boolean) {
        callType = 0
        target = profileManager
        this.seriesId = seriesId
        this.acrossAllChannels = acrossAllChannels
    }

    constructor(seriesId: String, channelIds: List<String>, acrossAllChannels: Boolean) {
        callType = 1
        target = channelIds
        this.acrossAllChannels = acrossAllChannels
        this.seriesId = seriesId
    }

    override fun call(): Any? {
        when (callType) {
            0 -> {
                return ProfileManager.loadProfile(target as ProfileManager, seriesId, acrossAllChannels)
            }

            else -> {
                val channelIds = target as List<*>
                val message: String = "Cancel Series Recording on channels: " + channelIds + " isAcrossAllChannels=" + acrossAllChannels
                Logger2.getInstance().debug(RecordingManager.TAG, message, *arrayOfNulls<Any>(0))
                val guideRecordingApi: GuideRecordingApi = RecordingManager.api
                val channelCsv: String = StringUtils.csv(channelIds)
                val guideApi: GuideAPI = guideRecordingApi.guideApi
                // When acrossAllChannels is true the channel list is ignored and the series is
                // cancelled on every channel. When it is false, only the channels joined by
                // StringUtils.csv are sent.
                return (if (acrossAllChannels)
                    guideApi.cancelSeriesRecordingsAcrossAllChannels(
                        guideRecordingApi.accountId(),
                        guideRecordingApi.profileId(),
                        seriesId
                    )
                else
                    guideApi.cancelSeriesRecordings(
                        guideRecordingApi.accountId(),
                        guideRecordingApi.profileId(),
                        seriesId,
                        channelCsv
                    )).toObservable<Any>()
            }
        }
    }
}
