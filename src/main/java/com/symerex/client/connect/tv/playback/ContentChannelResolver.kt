/*
 * Works out which channel id to tune to from the content in the TvController's playback state.
 * Channel content gives its own id. Recordings and original shows take the id from the playback
 * session's recording or program data. For those two types, when playback is not live, the id is
 * returned only if the current time lies between the item's start and end times. Missing content,
 * missing session data and other types all give null.
 */
package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvController
import com.symerex.client.util.TimeUtil
import app.media.url.AppSettingsHolder
import com.symerex.client.connect.tv.playbackState
import com.symerex.client.connect.tv.isLive

/**
 * Resolves the channel id of the content currently loaded for playback.
 */
object ContentChannelResolver {
    /**
     * uiActionHandler must be a TvController; any other PlaybackHost makes the cast throw a
     * ClassCastException.
     */
    fun getChannelIdToPlay(uiActionHandler: PlaybackHost): String? {

        //get channel id from content data to start
        val tvc = uiActionHandler as TvController
        val cd = tvc.playbackState.content

        var channelId: String? = null

        val playbackSession = AppSettingsHolder.get().playbackSession

        // A null content gives a null type, which falls to the else branch and returns null.
        when (cd?.type) {
            ContentData.Type.CHANNEL -> channelId = cd.channelId

            ContentData.Type.RECORDING -> {
                val recordingData = playbackSession?.recording
                if (recordingData != null) {
                    if (!tvc.isLive) {
                        val currentServerTime = TimeUtil.nowSeconds()
                        // Example: start 1000, end 2000, now 2500 is past the end, so null is
                        // returned. With now 1500 the check passes and the recording's channel id
                        // is used.
                        if (recordingData.start_time > currentServerTime || currentServerTime > recordingData.end_time)
                            return channelId
                    }
                    channelId = recordingData.channel_id
                }
            }

            ContentData.Type.ORIGINAL_SHOW -> {
                val programdata = playbackSession?.programData
                if (programdata != null) {
                    if (!tvc.isLive) {
                        val currentServerTime = TimeUtil.nowSeconds()
                        // Same window rule as for recordings: outside start..end, non-live
                        // playback gets no channel.
                        if (programdata.start_time > currentServerTime || currentServerTime > programdata.end_time)
                            return channelId
                    }
                    channelId = programdata.channel_id
                }
            }
            // Other content has no channel to play.
            else -> {}
        }
        return channelId
    }
}
