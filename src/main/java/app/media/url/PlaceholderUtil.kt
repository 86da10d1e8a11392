/*
 * Removes one pair of surrounding braces from a placeholder name.
 */
package app.media.url

object PlaceholderUtil {
    fun stripBraces(placeholderStr: String): String {
        // {MID} gives MID and {} gives an empty string; MID or {MID stays unchanged.
        if (placeholderStr.length >= "{".length + "}".length &&
                placeholderStr.startsWith("{") &&
                placeholderStr.endsWith("}")) {
            return placeholderStr.substring("{".length, placeholderStr.length - "}".length)
        }
        return placeholderStr
    }
}
