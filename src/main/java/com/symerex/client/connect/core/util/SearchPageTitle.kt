package com.symerex.client.connect.core.util

import java.util.Locale

/**
 * Builds the title of a search results page from the parameters of a search deep link.
 */
object SearchPageTitle {
    private val SPACES = Regex("\\s+")
    private val LIST_SEPARATORS = Regex("[,|]")

    /**
     * A parameter value as words: list items (separated by commas or bars) are joined with ", ",
     * and underscores or dashes inside an item become spaces. "new_york_yankees|boston_red_sox"
     * gives "new york yankees, boston red sox".
     */
    @JvmStatic
    fun formatValue(value: String): String =
        value.split(LIST_SEPARATORS)
            .map { it.replace('_', ' ').replace('-', ' ').trim().replace(SPACES, " ") }
            .filter { it.isNotEmpty() }
            .joinToString(", ")

    /**
     * Text as a title: runs of spaces become one, and each word starts with a capital letter.
     * " comedy  movies" gives " Comedy Movies" (outer spaces are kept for the caller to trim).
     */
    @JvmStatic
    fun formatTitle(text: String): String =
        text.replace(SPACES, " ").split(' ').joinToString(" ") { word ->
            word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
}
