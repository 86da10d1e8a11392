package cards

/**
 * How the content cards of a row look: [kind] is the card layout, [styleRes] the style each card
 * is made with (0 keeps the theme's), and [showInfo] whether the title and description show under
 * the image.
 */
open class CardOptions(@JvmField val kind: Int) {
    @JvmField
    var styleRes: Int = 0

    @JvmField
    var showInfo: Boolean = true
}
