package com.symerex.client.connect.core.util

/**
 * Turns the parameters of a recommendations request into those of the equivalent search request,
 * so a search can stand in for the recommendations.
 */
object ParameterNormalizer {

    /** Recommendation parameter names and the search names they correspond to. */
    private val SEARCH_NAMES = mapOf(
        "genre" to "genre_list",
        "parental_rating" to "child_protection_rating",
        "exclude_parental_rating" to "exclude_child_protection_rating",
        "region" to "regions",
        "offer_id" to "offer_ids",
        "ott_provider_ids" to "provider_ids"
    )

    /** Parameters that only the recommendations service understands. */
    private val DROPPED = setOf("recommendation_type", "device")

    @JvmStatic
    fun normalize(request: UriParameters): UriParameters {
        val result = UriParameters()
        for ((name, value) in request.params) {
            if (name in DROPPED) {
                continue
            }
            result.putParam(SEARCH_NAMES[name] ?: name, value, false)
        }
        return result
    }
}
