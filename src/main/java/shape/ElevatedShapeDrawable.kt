package shape

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import elevation.ElevationOverlay

/**
 * A filled shape that shows its elevation: with an elevation overlay set (and enabled by the
 * theme), the fill gets lighter the higher the shape sits, counting the elevation of its parents
 * too ([State.parentElevation]).
 */
class ElevatedShapeDrawable(fillColor: Int) : Drawable() {

    /** Turns a fill color and an elevation into the color shown. */
    class OverlayProvider(@JvmField val overlay: ElevationOverlay) {
        val enabled: Boolean
            get() = overlay.elevationOverlayEnabled

        fun compositeOverlay(elevation: Float, color: Int): Int = overlay.compositeOverlay(elevation, color)
    }

    class State(@JvmField var fillColor: Int) {
        @JvmField
        var overlayProvider: OverlayProvider? = null

        @JvmField
        var elevation: Float = 0f

        @JvmField
        var parentElevation: Float = 0f

        /** The elevation the overlay is computed for: the shape's own plus its parents'. */
        val z: Float
            get() = elevation + parentElevation
    }

    @JvmField
    val state = State(fillColor)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        updateZ()
    }

    /** Sets the shape's own elevation. */
    fun applyElevation(elevation: Float) {
        if (state.elevation != elevation) {
            state.elevation = elevation
            updateZ()
        }
    }

    /** Recomputes the fill for the current elevation and redraws. */
    fun updateZ() {
        val provider = state.overlayProvider
        paint.color = if (provider != null && provider.enabled) {
            provider.compositeOverlay(state.z, state.fillColor)
        } else {
            state.fillColor
        }
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, paint)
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
