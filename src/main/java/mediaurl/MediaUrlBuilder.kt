package mediaurl

import android.net.Uri
import com.symerex.client.connect.core.media.constants.MediaConstants

/**
 * Builds the playback request URI a media session parses: media type, content id, start position
 * (-1 for the live point) and whether the content is played as catch-up.
 */
object MediaUrlBuilder {
    const val SCHEME = "symerex"
    const val HOST = "playback"

    @JvmStatic
    fun buildPlaybackUrl(mediaType: MediaConstants.MEDIA_TYPE, id: String?, position: Long, isCatchup: Boolean): String =
        Uri.Builder()
            .scheme(SCHEME)
            .authority(HOST)
            .appendQueryParameter("mediaType", mediaType.name)
            .appendQueryParameter("id", id ?: "")
            .appendQueryParameter("seekPosition", position.toString())
            .appendQueryParameter("isCatchup", isCatchup.toString())
            .build()
            .toString()
}
