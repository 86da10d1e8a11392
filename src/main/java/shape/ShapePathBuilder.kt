package shape

import android.graphics.Path
import android.graphics.RectF

/**
 * Builds the outline of a shape's corner or edge as an android [Path]: [reset] starts it at a
 * point, then lines and arcs extend it.
 */
class ShapePathBuilder {
    @JvmField
    val path = Path()

    var endX = 0f
        private set
    var endY = 0f
        private set

    /** Starts a new outline at ([startX], [startY]). */
    fun reset(startX: Float, startY: Float) {
        path.reset()
        path.moveTo(startX, startY)
        endX = startX
        endY = startY
    }

    fun lineTo(x: Float, y: Float) {
        path.lineTo(x, y)
        endX = x
        endY = y
    }

    /** Adds the arc of the oval in (left, top, right, bottom) from [startAngle], [sweepAngle] degrees long. */
    fun addArc(left: Float, top: Float, right: Float, bottom: Float, startAngle: Float, sweepAngle: Float) {
        val oval = RectF(left, top, right, bottom)
        path.arcTo(oval, startAngle, sweepAngle, false)
        val end = Math.toRadians((startAngle + sweepAngle).toDouble())
        endX = (oval.centerX() + oval.width() / 2 * Math.cos(end)).toFloat()
        endY = (oval.centerY() + oval.height() / 2 * Math.sin(end)).toFloat()
    }
}
