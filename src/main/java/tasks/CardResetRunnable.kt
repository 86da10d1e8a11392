package tasks

import android.view.animation.Animation
import app.tv.cards.ContentCardPresenter
import com.symerex.client.connect.tv.presenters.DraweeCardView

/**
 * Posted by a TV card that lost focus once its shrink [animation] has started: kind 2 puts the
 * card back to its unfocused look unless it has taken focus again meanwhile.
 */
class CardResetRunnable(
    @JvmField val presenter: ContentCardPresenter,
    @JvmField val animation: Animation,
    @JvmField val card: DraweeCardView?,
    @JvmField val cardView: DraweeCardView,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                if (!cardView.hasFocus()) {
                    (card ?: cardView).resetFocusState()
                }
            }
            else -> throw IllegalStateException("CardResetRunnable kind $kind is not handled")
        }
    }
}
