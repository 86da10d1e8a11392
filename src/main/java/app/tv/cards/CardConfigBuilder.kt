package app.tv.cards

/**
 * How the cards of a grid look: [kind] is the card layout (4 is a square image card, like the
 * profile pictures) and [cardStyle] the style resource applied to each card (0 keeps the theme's).
 */
class CardConfigBuilder(@JvmField val kind: Int) {
    @JvmField
    var cardStyle: Int = 0

    /** The side of a card, in pixels; 0 lets the style decide. */
    @JvmField
    var cardSize: Int = 0
}
