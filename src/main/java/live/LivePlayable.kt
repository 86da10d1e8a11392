package live

import dai.DaiSettings
import playable.Playable

/**
 * A live channel to build a URL for, with what dynamic ad insertion needs: whether the channel
 * offers DAI, whether this playback opts out, the DAI stream and its media id and class, and the
 * user's ad zone.
 */
interface LivePlayable : Playable {
    val daiSettings: DaiSettings

    val daiOptOut: Boolean

    val daiStreamId: String?

    fun adZone(): String?

    fun daiMediaId(): String?

    fun daiMediaClass(): String?
}
