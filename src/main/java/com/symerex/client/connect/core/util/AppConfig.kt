package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.ondemand.SearchRequest

/**
 * The content settings of the client configuration that searches and rows apply: genres left
 * out, the child protection ratings shown, and the app's home screen. A setting the
 * configuration does not hold reads as its default.
 */
class AppConfig {

    /** A switch of the client configuration; false when absent or not yet loaded. */
    fun getBoolean(key: String): Boolean = try {
        AppServices.getClientConfig().getBoolean(key)
    } catch (e: RuntimeException) {
        false
    }

    /** A text of the client configuration; "" when absent or not yet loaded. */
    fun getString(key: String): String = try {
        AppServices.getClientConfig().getString(key)
    } catch (e: RuntimeException) {
        ""
    }

    companion object {
        @JvmField
        var instance: AppConfig? = null

        @JvmStatic
        fun getInstance(): AppConfig {
            val current = instance
            if (current != null) {
                return current
            }
            val created = AppConfig()
            instance = created
            return created
        }

        private fun list(key: String): List<String> =
            getInstance().getString(key).split(',').map { it.trim() }.filter { it.isNotEmpty() }

        /** Genres left out of every search, comma separated; null when none. */
        @JvmStatic
        fun getExcludedGenres(): String? = getInstance().getString("excluded_genres").takeIf { it.isNotBlank() }

        /** Same as [getExcludedGenres]. */
        @JvmStatic
        fun getExcludeGenres(): String? = getExcludedGenres()

        /** The parental ratings the configuration knows. */
        @JvmStatic
        fun getParentalRatings(): List<String> = list("parental_ratings")

        /** The child protection ratings that may be shown: the known ones less the blocked ones. */
        @JvmStatic
        fun getChildProtectionRatings(): List<String> {
            val blocked = list("blocked_child_protection_ratings").toSet()
            return list("child_protection_ratings").filter { it !in blocked }
        }

        /** Limits the search to the child protection ratings that may be shown. */
        @JvmStatic
        fun applyContentRating(request: SearchRequest) {
            if (getInstance().getBoolean("filter_by_child_protection_rating")) {
                val ratings = getChildProtectionRatings()
                if (ratings.isNotEmpty()) {
                    request.putParam("child_protection_rating", ratings.joinToString(","), false)
                }
            }
        }

        /** Applies the configured filters: ratings and genres left out. */
        @JvmStatic
        fun applyFilters(request: SearchRequest) {
            applyContentRating(request)
            val excluded = getExcludedGenres()
            if (excluded != null && !request.params.containsKey("exclude_genre")) {
                request.putParam("exclude_genre", excluded, false)
            }
        }

        /** Paging defaults and the configured filters. */
        @JvmStatic
        fun applyDefaults(request: SearchRequest) {
            request.addDefaultParams()
            applyFilters(request)
        }

        /** Screen the app opens on. */
        @JvmStatic
        fun getHomeScreen(): String = getInstance().getString("home_screen").ifBlank { "home" }

        /** Display names of genre values: "reality_tv" becomes "Reality Tv". */
        @JvmStatic
        fun toGenreNames(genres: List<String>?): List<String> =
            genres.orEmpty().map { genre ->
                genre.split('_', ' ').filter { it.isNotEmpty() }
                    .joinToString(" ") { word -> word.replaceFirstChar { it.uppercaseChar() } }
            }
    }
}
