package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The parental limits searches and recommendations apply: ratings that may be shown, ratings
 * that may not, and genres left out.
 */
object ParentalControls {

    /** Child protection ratings that may not be shown. */
    @JvmStatic
    fun getForbiddenRatings(): List<String> {
        val allowed = AppConfig.getChildProtectionRatings().toSet()
        return AppConfig.getParentalRatings().filter { it !in allowed } +
            AppConfig.getInstance().getString("blocked_child_protection_ratings")
                .split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** The ratings that may be shown, comma separated; null when every rating may. */
    @JvmStatic
    fun getRatingFilter(): String? =
        AppConfig.getChildProtectionRatings().takeIf { it.isNotEmpty() }?.joinToString(",")

    /** Genres left out under parental control, comma separated; null when none. */
    @JvmStatic
    fun getExcludedGenres(): String? =
        AppConfig.getInstance().getString("parental_excluded_genres").takeIf { it.isNotBlank() }

    /** Whether the content's rating may not be shown. */
    @JvmStatic
    fun isRestricted(content: ContentData?): Boolean {
        if (content == null) {
            return false
        }
        if (content.isRestricted) {
            return true
        }
        val rating = content.rating ?: return false
        return rating in getForbiddenRatings()
    }
}
