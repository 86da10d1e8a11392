package app.base

import com.symerex.client.mediaengine.VideoView

/** Where a player's video is shown: a [VideoView] on screen, or a bare [output] surface. */
class RenderTarget(private val player: BasePlayer) {
    /** The surface the video goes to when no view shows it (such as a presentation display), else null. */
    @JvmField var output: Any? = null

    /** The video view holding the player's view, or null when none does. */
    fun getVideoView(): VideoView? = player.getView()?.parent as? VideoView
}
