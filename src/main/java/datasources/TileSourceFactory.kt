/*
 * Turns a ContentAction tile's URL into an h_2 pairing a content data source with its request, or
 * null when the URL names no known endpoint, and maps the tile's layout text to a grid name. Both
 * methods read only the tile given at construction.
 */
package datasources

import androidx.appcompat.widget.h_2

import actions.ContentAction

import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.FullSearchRequest
import com.symerex.client.connect.core.datasources.RecommendationRequest
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ParameterNormalizer
import com.symerex.client.connect.core.util.ParameterValidator

/**
 * Creates the data source and request for a given [ContentAction] tile.
 */
class TileSourceFactory(val actionButtonTile: ContentAction) {

    /** The page the factory was made for. */
    val pageArgs: ContentAction
        get() = actionButtonTile

    fun createDataSource(): h_2? {
        val baseUrl = actionButtonTile.url
        // Tested before the search endpoints, so a URL holding both names goes here.
        if (baseUrl.contains("popular.json")) {
            val request = RecommendationRequest()
            // For "x/popular.json?a=1" this yields "?a=1"; with no '?' indexOf gives -1 and
            // substring throws.
            val params = baseUrl.substring(baseUrl.indexOf('?'))
            request.parseQuery(params, true)
            request.applyUserFilters = false

            ParameterValidator.validate(request.params)

            // The fallback search reuses the normalized recommendation parameters plus the tile's
            // ref_types, limited to popular items.
            val popParams = ParameterNormalizer.normalize(request)
            popParams.put("ref_types", actionButtonTile.refTypes, false)

            val fallbackRequest = SearchRequest(popParams)
            fallbackRequest.popularOnly = true
            fallbackRequest.filterUserRegions = false
            ParameterValidator.validate(fallbackRequest.params)

            return h_2(5, ContentDataSourceFactory
                    .create(ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK),
                    FallbackCompositeRequest(request, fallbackRequest))
        } else if (baseUrl.contains("details.json") ||
                baseUrl.contains("search.json") ||
                baseUrl.contains("shared.json")) {
            val request = FullSearchRequest()
            // True for any URL containing "shared", including one where it only appears in the
            // query.
            request.useCache = baseUrl.contains("shared")
            val params = baseUrl.substring(baseUrl.indexOf('?'))
            request.parseQuery(params, true)
            request.applyUserFilters = false
            ParameterValidator.validate(request.params)
            return h_2(5, ContentDataSourceFactory.create(ContentDataSource.Type.FULL_SEARCH_QUERY), request)
        } else {
            return null
        }
    }

    fun getGridType(): String {
        var type = "poster_grid"
        // Landscape is chosen only when the layout contains "landscape" and not "poster", ignoring
        // case; e.g. "Landscape_Wide" gives landscape_grid, while "poster_landscape" and "" give
        // poster_grid.
        if (actionButtonTile.layout.contains("poster", true) ||
                !actionButtonTile.layout.contains("landscape", true)) {
            type = "poster_grid"
        } else if (actionButtonTile.layout.contains("landscape", true)) {
            type = "landscape_grid"
        }
        return type
    }
}
