package styles

/**
 * Builds a text style of the given font style name; the size defaults to 16 sp.
 */
class TextStyleBuilder(val fontStyle: String) {
    @JvmField
    var textSize: Int = 16

    fun build(): TextStyle = TextStyle(fontStyle, textSize)
}
