package subtitle

/**
 * The style of a subtitle text (a TTML style): every attribute may be unset (null), and
 * [inherit] fills the unset ones from another style, so styles can refer to global ones.
 */
class TextStyle {
    var id: String? = null
    var fontFamily: String? = null
    var fontColor: Int? = null
    var backgroundColor: Int? = null
    var fontSize: Float? = null
    var bold: Boolean? = null
    var italic: Boolean? = null
    var underline: Boolean? = null
    var linethrough: Boolean? = null
    var textAlign: String? = null

    /**
     * Takes every attribute this style leaves unset from [ancestor]; a null ancestor changes
     * nothing. Returns this style.
     */
    fun inherit(ancestor: TextStyle?): TextStyle {
        if (ancestor != null) {
            if (fontFamily == null) fontFamily = ancestor.fontFamily
            if (fontColor == null) fontColor = ancestor.fontColor
            if (backgroundColor == null) backgroundColor = ancestor.backgroundColor
            if (fontSize == null) fontSize = ancestor.fontSize
            if (bold == null) bold = ancestor.bold
            if (italic == null) italic = ancestor.italic
            if (underline == null) underline = ancestor.underline
            if (linethrough == null) linethrough = ancestor.linethrough
            if (textAlign == null) textAlign = ancestor.textAlign
        }
        return this
    }
}
