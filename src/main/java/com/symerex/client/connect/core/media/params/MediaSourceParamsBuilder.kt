package com.symerex.client.connect.core.media.params

import android.content.Context
import app.playback.PlaybackSessionModel
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import playback.LiveMediaSource
import playback.MediaSource
import playback.RecordingMediaSource
import playback.VodMediaSource

/**
 * Builds the media source of a session model: a live source for the channel (its current program
 * and the alternate media of a blackout), a recording source for the model's recording (a live
 * program with catch-up or start-over plays from its recording), or an on-demand source. The start
 * position is in seconds as the session computed it: absolute for live and recordings, relative
 * for on-demand.
 */
object MediaSourceParamsBuilder {

    @JvmStatic
    fun build(
        context: Context,
        session: PlaybackSessionModel,
        configuration: PlaybackConfiguration,
        startPosition: Int,
        alternateMediaId: String,
        catchupEnabled: Boolean,
        playedFromStart: Boolean
    ): MediaSource {
        val recording = session.getRecording()
        return when {
            session.mediaType == MEDIA_TYPE.RECORDING ||
                    (session.mediaType == MEDIA_TYPE.LIVE && catchupEnabled && playedFromStart && recording != null) -> {
                val channel = session.liveContent?.channel
                val builder = RecordingMediaSource.RecordingMediaSourceBuilder(context, channel, recording, configuration, null)
                builder.startOffset = startPosition.toLong()
                builder.label = alternateMediaId
                builder.url = session.sessionUrl
                RecordingMediaSource(builder)
            }
            session.mediaType == MEDIA_TYPE.VOD -> {
                val vod = session.liveContent?.vod
                val builder = VodMediaSource.VodMediaSourceBuilder(context, vod, null, configuration)
                builder.startOffset = startPosition.toLong()
                builder.label = alternateMediaId
                builder.url = session.sessionUrl
                VodMediaSource(builder)
            }
            else -> {
                val channel = session.liveContent.channel
                val builder = LiveMediaSource.LiveMediaSourceBuilder(
                    context, channel, session.getProgramData(), alternateMediaId, null, configuration, alternateMediaId.isNotEmpty())
                builder.startOffset = startPosition.toLong()
                builder.label = alternateMediaId
                builder.url = session.sessionUrl
                LiveMediaSource(builder)
            }
        }
    }
}
