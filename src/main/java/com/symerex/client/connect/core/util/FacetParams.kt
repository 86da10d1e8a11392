package com.symerex.client.connect.core.util

/**
 * Search facet parameters, which only the search service understands.
 */
object FacetParams {

    /** Names of the facet parameters. */
    @JvmField
    val NAMES = setOf("facets", "facet_limit", "facet_sort")

    /** Removes the facet parameters from a request's parameters. */
    @JvmStatic
    fun strip(params: MutableMap<String, String>) {
        for (name in NAMES) {
            params.remove(name)
        }
    }
}
