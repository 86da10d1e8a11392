package card

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A card's background: a rounded rectangle of [color] with corner [radius], inset by the room its
 * shadow ([padding], the elevation) needs when [insetForPadding] is set; [insetForRadius] adds
 * room for the corners too.
 */
class RoundRectBackground(color: Int, @JvmField var radius: Float) : Drawable() {

    @JvmField
    var padding: Float = 0f

    @JvmField
    var insetForPadding: Boolean = false

    @JvmField
    var insetForRadius: Boolean = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { this.color = color }
    private val rect = RectF()

    /** Lays the rectangle out in [bounds], or in the drawable's bounds when null. */
    fun updateBounds(bounds: Rect?) {
        rect.set(bounds ?: getBounds())
        if (insetForPadding) {
            val horizontal = ShadowMath.horizontalPadding(padding, radius, insetForRadius)
            val vertical = ShadowMath.verticalPadding(padding, radius, insetForRadius)
            rect.inset(horizontal, vertical)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateBounds(bounds)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
