package app.tv.cards

import android.view.animation.Animation
import android.view.animation.Transformation
import com.symerex.client.connect.tv.presenters.DraweeCardView

/**
 * Grows or shrinks a TV card's image from its size when the animation starts to
 * [targetWidth] x [targetHeight] px (the focused or the normal card size).
 */
class EpgLoader(
    private val card: DraweeCardView,
    private val targetWidth: Int,
    private val targetHeight: Int,
) : Animation() {

    private var startWidth = -1
    private var startHeight = -1

    init {
        duration = DURATION_MS
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val image = card.mainImageView
        if (startWidth < 0) {
            startWidth = image.layoutParams?.width ?: targetWidth
            startHeight = image.layoutParams?.height ?: targetHeight
        }
        val width = startWidth + ((targetWidth - startWidth) * interpolatedTime).toInt()
        val height = startHeight + ((targetHeight - startHeight) * interpolatedTime).toInt()
        card.setCardSize(width, height)
        image.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true

    companion object {
        const val DURATION_MS = 150L
    }
}
