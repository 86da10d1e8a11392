package shape

import app.util.CoreUtils

/**
 * A cut (bevelled) corner: a straight line cutting [size] off the corner.
 */
class CutCorner(@JvmField var size: Float = 0f) : CoreUtils() {

    override fun cornerPath(angle: Float, interpolation: Float, path: ShapePathBuilder) {
        val cut = size * interpolation
        path.reset(0f, cut)
        val radians = Math.toRadians(angle.toDouble())
        path.lineTo((Math.sin(radians) * cut).toFloat(), (Math.cos(radians) * cut).toFloat())
    }
}
