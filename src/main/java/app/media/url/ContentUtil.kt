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

    /** A guide program can be recorded when recording is enabled for it and it has not ended yet. */
    @JvmStatic
    fun isRecordable(program: com.symerex.client.rest.data.ProgramData?): Boolean =
        program != null && program.is_recording_enabled &&
            !(program.end_time > 0 && program.end_time <= com.symerex.client.util.TimeUtil.nowSeconds())

    /**
     * A program can be recorded when recording is enabled for it and it has not ended yet.
     */
    @JvmStatic
    fun isRecordable(content: ContentData?): Boolean {
        val program = content?.program ?: return false
        return program.is_recording_enabled && !content.hasEnded()
    }

    @JvmStatic
    fun isVodEnabled(): Boolean = AppServices.getClientConfig().getBoolean("enable_vod")

    /** Content that plays in an OTT partner's app (reached by a deep link), not in this app. */
    @JvmStatic
    fun isOttDeeplink(content: ContentData?): Boolean =
        com.symerex.client.connect.core.ott.OttHelper.isOttContent(content)

    /** The ids of the OTT providers the app knows. */
    @JvmStatic
    fun getOttProviders(): List<String> =
        com.symerex.client.connect.core.ott.OttProviders.getProviderIdList()

    /** The media entry that hands a program or channel to its OTT partner's app. */
    @JvmStatic
    fun toMediaData(content: ContentData): com.symerex.client.rest.data.MediaData {
        val media = com.symerex.client.rest.data.MediaData()
        media.media_id = content.id
        media.media_class = content.mediaClass
        media.url = content.url
        media.provider_id = content.providerId ?: content.partnerId
        media.providerId = media.provider_id
        return media
    }

    /**
     * The playback request URI of the request's content: a recording plays as a recording, on-demand
     * content as on demand (both resumed from their position), a program from its start (or a given
     * position) as catch-up live, and anything else live from the live point. Content without an id
     * is rejected.
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun getPlaybackUri(request: PlaybackRequest2): Uri {
        val content = request.content ?: throw IllegalArgumentException("No content to play")
        // A catch-up program has no live point: it plays from its start. A resumed recording or
        // on-demand title plays on from the restart's position, else from where it was left.
        val position = if (request.hasStartPosition) request.startPositionSec
            else if (request.resume && (content.isRecording() || content.isVod())) (if (request.resumePosition > 0) request.resumePosition else content.resumePoint)
            else if (request.fromStart || content.isCatchup()) 0L else -1L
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

    /**
     * Where the playable variants of an item (its programs, recordings and on-demand assets) are
     * looked up: [primary] at home, [fallback] out of home (see [isFallbackEnabled]).
     */
    interface ProviderIdentifier {
        /** The item is not served by this provider. */
        fun isExcluded(content: ContentData): Boolean

        /** The user's recording of [program] that this provider plays; null when there is none. */
        fun findRecording(program: com.symerex.client.rest.data.ProgramData): com.symerex.client.rest.data.Recording?

        /** The variants of [content] this provider plays; [includeExcluded] keeps excluded ones too. */
        fun fetchItems(content: ContentData, includeExcluded: Boolean): MutableList<ContentData>
    }

    private open class HomeProvider : ProviderIdentifier {
        override fun isExcluded(content: ContentData): Boolean = !content.isAvailable()

        override fun findRecording(program: com.symerex.client.rest.data.ProgramData): com.symerex.client.rest.data.Recording? =
            com.symerex.client.connect.core.recording.RecordingUtils.getRecordingByProgramId(program.id)

        override fun fetchItems(content: ContentData, includeExcluded: Boolean): MutableList<ContentData> {
            val variants = content.getItems()
            val all = if (variants.isNullOrEmpty()) listOf(content) else variants
            return all.filterTo(ArrayList()) { includeExcluded || !isExcluded(it) }
        }
    }

    /** At home every variant the user is entitled to plays. */
    @JvmField
    val primary: ProviderIdentifier = HomeProvider()

    /** Out of home only the variants available out of home play. */
    @JvmField
    val fallback: ProviderIdentifier = object : HomeProvider() {
        override fun isExcluded(content: ContentData): Boolean = !isAvailableOutOfHome(content)

        override fun findRecording(program: com.symerex.client.rest.data.ProgramData): com.symerex.client.rest.data.Recording? =
            if (AppServices.getClientConfig().getBoolean("enable_play_recordings_ooh")) super.findRecording(program) else null
    }

    /** Whether the out-of-home provider is used: the user is out of home now. */
    @JvmStatic
    fun isFallbackEnabled(): Boolean = isOutOfHome()

    /** Decides whether a recording found locally may be loaded where the user is now. */
    fun interface RecordingFilter {
        /** [channel] is the recording's channel when the caller has it; null looks it up. */
        fun accepts(recording: com.symerex.client.rest.data.Recording, channel: com.symerex.client.connect.core.epg.EpgChannel?): Boolean
    }

    /** In home every recording may be loaded. */
    @JvmField
    val inHomeFilter: RecordingFilter = RecordingFilter { _, _ -> true }

    /** Out of home a recording may be loaded only when its channel allows playback out of home. */
    @JvmField
    val outOfHomeFilter: RecordingFilter = RecordingFilter { recording, channel ->
        val ch = channel ?: com.symerex.client.connect.core.AppManager.bootstrap.getEpgManager().getChannel(recording.channel_id)
        ch?.isOutOfHomePlaybackEnabled ?: true
    }
}
