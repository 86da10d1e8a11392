package com.symerex.client.connect.core.filters

import com.google.gson.annotations.SerializedName
import filter.Filter

/**
 * The "filter_config" client setting: the genres (and ratings) a browse page can be filtered by,
 * in the order they are offered.
 */
data class FilterConfig(
    @SerializedName("genres") val genres: List<Filter> = emptyList(),
    @SerializedName("ratings") val ratings: List<Filter> = emptyList()
)
