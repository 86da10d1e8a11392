package shape

import app.util.CoreUtils

/**
 * A rounded corner of radius [size]: a quarter circle (or the arc of [angle] degrees).
 */
class RoundedCorner(@JvmField var size: Float = 0f) : CoreUtils() {

    override fun cornerPath(angle: Float, interpolation: Float, path: ShapePathBuilder) {
        val radius = size * interpolation
        path.reset(0f, radius)
        path.addArc(0f, 0f, 2 * radius, 2 * radius, 180f, angle)
    }
}
