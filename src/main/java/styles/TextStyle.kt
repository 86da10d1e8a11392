package styles

/**
 * How a text is drawn: the font style name ("REG", "MED", "BOLD") and the size in sp.
 */
data class TextStyle(val fontStyle: String, val textSize: Int)
