package gd

import com.symerex.client.mediaengine.VideoView

/** Sets up the video view's engine; posted to the main thread, where views are touched. */
class VideoRunnable(private val videoView: VideoView) : Runnable {
    override fun run() {
        videoView.initialize()
    }
}
