package cards

import android.view.View
import android.view.animation.Animation
import com.symerex.client.connect.tv.presenters.DraweeCardView

/**
 * Ends the fade of a TV card's preview still once the inline video shows: the still is hidden
 * when the fade-out animation ends, leaving the video in view.
 */
class FadeOutListener(private val card: DraweeCardView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        card.previewImage.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
