package playable

import com.symerex.client.connect.core.media.constants.MediaConstants

/**
 * What the media URL resolver needs of an item to build its URL: ids, switch group, DRM and
 * media class and type.
 */
interface Playable {
    fun mediaId(): String?

    fun skuId(): String?

    fun switchGroup(): String?

    fun drmType(): String?

    fun mediaClass(): String?

    fun mediaType(): MediaConstants.MEDIA_TYPE?
}
