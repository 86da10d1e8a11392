package app.media.url

import android.net.Uri
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.util.ConnectUtils
import mediaurl.MediaUrlBuilder
import requests.PlaybackRequest2

/**
 * Content rules of playback: where content may be played (in or out of home), whether it can be
 * recorded, and the playback request URI of a content item.
 */
object ContentUtil {

    @JvmStatic
    fun isOutOfHome(): Boolean = ConnectUtils.isOutOfHome()

    @JvmStatic
    fun isInHome(): Boolean = !isOutOfHome()

    /**
     * Out of home, a recording plays only when the client configuration allows recordings out of
     * home, channel content only when its channel does, and content the server blocked never.
     */
    @JvmStatic
    fun isAvailableOutOfHome(content: ContentData?): Boolean {
        if (content == null || content.outOfHomeBlocked) return false
        if (content.isRecording() || content.hasRecording()) {
            return AppServices.getClientConfig().getBoolean("enable_play_recordings_ooh")
        }
        val channel = content.channel
        return channel?.isOutOfHomePlaybackEnabled ?: true
    }

    /** Content can be played where the user is now. */
    @JvmStatic
    fun isAvailableContent(content: ContentData?): Boolean =
        content != null && content.isAvailable() && (isInHome() || isAvailableOutOfHome(content))

    /**
     * A program can be recorded when recording is enabled for it and it has not ended yet.
     */
    @JvmStatic
    fun isRecordable(content: ContentData?): Boolean {
        val program = content?.program ?: return false
        return program.is_recording_enabled && !content.isNoLongerAiring()
    }

    @JvmStatic
    fun isVodEnabled(): Boolean = AppServices.getClientConfig().getBoolean("enable_vod")

    /**
     * The playback request URI of the request's content: a recording plays as a recording, on-demand
     * content as on demand, a program from its start (or a given position) as catch-up live, and
     * anything else live from the live point. Content without an id is rejected.
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun getPlaybackUri(request: PlaybackRequest2): Uri {
        val content = request.content ?: throw IllegalArgumentException("No content to play")
        val position = if (request.hasStartPosition) request.startPositionSec else if (request.fromStart) 0L else -1L
        val url = when {
            content.isRecording() -> {
                val id = content.recording?.id ?: content.id
                MediaUrlBuilder.buildPlaybackUrl(MediaConstants.MEDIA_TYPE.RECORDING, requireId(id), Math.max(0L, position), false)
            }
            content.isVod() ->
                MediaUrlBuilder.buildPlaybackUrl(MediaConstants.MEDIA_TYPE.VOD, requireId(content.id), Math.max(0L, position), false)
            content.isProgram() && position >= 0 && (content.isCatchup() || content.isStartOver()) ->
                MediaUrlBuilder.buildPlaybackUrl(MediaConstants.MEDIA_TYPE.LIVE, requireId(content.program?.id ?: content.id), position, content.isCatchup())
            else -> {
                val channelId = content.channelId ?: content.program?.channel_id ?: content.id
                MediaUrlBuilder.buildPlaybackUrl(MediaConstants.MEDIA_TYPE.LIVE, requireId(channelId), -1L, false)
            }
        }
        return Uri.parse(url)
    }

    private fun requireId(id: String?): String {
        if (id.isNullOrEmpty()) throw IllegalArgumentException("Content has no id to play")
        return id
    }

    /**
     * Whether the guide shows the channel while the DMA filter is on: national channels and the
     * channels of the home region ([localRegion]) or of the region the device is in
     * ([currentRegion]). A channel that needs its RSN region shows only inside that region.
     */
    @JvmStatic
    fun isChannelVisible(channel: com.symerex.client.connect.core.epg.EpgChannel, localRegion: String?, currentRegion: String?): Boolean {
        val region = channel.regionId ?: return true
        if (channel.isRsnRegion) {
            return region == currentRegion
        }
        return region == "national" || region == localRegion || region == currentRegion
    }
}
