package card

/**
 * The padding a card's drawn shadow needs around its content.
 */
object ShadowMath {

    @JvmField
    val COS_45: Double = Math.cos(Math.toRadians(45.0))

    /** The shadow is drawn 1.5 times as deep below the card as its elevation. */
    const val SHADOW_MULTIPLIER = 1.5f

    /**
     * The padding above and below: the shadow's depth, plus what the rounded corners need when
     * corners may not overlap the content.
     */
    @JvmStatic
    fun verticalPadding(maxShadowSize: Float, cornerRadius: Float, addPaddingForCorners: Boolean): Float {
        return if (addPaddingForCorners) {
            (maxShadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius).toFloat()
        } else {
            maxShadowSize * SHADOW_MULTIPLIER
        }
    }

    /** The padding left and right. */
    @JvmStatic
    fun horizontalPadding(maxShadowSize: Float, cornerRadius: Float, addPaddingForCorners: Boolean): Float {
        return if (addPaddingForCorners) {
            (maxShadowSize + (1 - COS_45) * cornerRadius).toFloat()
        } else {
            maxShadowSize
        }
    }
}
