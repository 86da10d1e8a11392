package id

import com.symerex.client.mediaengine.VideoView

/** Holds the video view a player plays into, once it was made. */
class VideoHolder {
    @JvmField
    var videoView: VideoView? = null
}
