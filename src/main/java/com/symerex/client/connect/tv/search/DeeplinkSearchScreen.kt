/*
 * Builds the data request for a search page opened from a deeplink and derives that page's title
 * from the same deeplink. createRequest parses the deeplink URI into parameters, validates them,
 * and then picks a data source and request by the deeplink's type. "popular" and
 * "profile_recommendations" pair an uncached recommendation request with a normalized search
 * request as its fallback, while "search" uses a plain search request. getSectionTitle parses the
 * URI again on its own, builds a title from the query, genre, cast or sport parameters, and falls
 * back to a default string resource. Any load error is shown as the voice search empty state.
 */
package com.symerex.client.connect.tv.search

import androidx.appcompat.widget.h_2
import app.browse.BrowseBaseFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationRequest
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ParameterNormalizer
import com.symerex.client.connect.core.util.ParameterValidator
import com.symerex.client.connect.core.util.SearchPageTitle
import com.symerex.client.connect.core.util.UriParameters
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import requests.DataSourceRequest

class DeeplinkSearchScreen : BrowseBaseFragment() {
    override fun createRequest(): h_2 {
        // createRequest needs flowAction to be set before it runs; without it an
        // IllegalStateException is thrown.
        val deeplinkEntry = flowAction ?: throw IllegalStateException("No Deeplink provided.")

        val deeplinkUri = deeplinkEntry.uri
        val parameters: UriParameters = UriParameters()
        parameters.parse(deeplinkUri)
        // Validation runs on the raw parsed values before the type is checked, so every deeplink
        // passes through it, including unsupported ones.
        ParameterValidator.validate(parameters.values)

        val contentDataSource: ContentDataSource<*>?
        val request: Any?
        when {
            // The type match ignores case, so "Popular" and "POPULAR" both take this branch.
            deeplinkEntry.type().equals("popular", ignoreCase = true) -> {
                contentDataSource =
                    ContentDataSourceFactory.create(ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK)
                val recommendationRequest = RecommendationRequest(parameters)
                // Caching is turned off only on the recommendation half; the fallback search
                // request keeps its default.
                recommendationRequest.isCacheEnabled = false

                // The recommendation request keeps the parameters as parsed, while the fallback
                // search request gets a normalized copy of them.
                request = FallbackCompositeRequest(
                    recommendationRequest,
                    SearchRequest(
                        ParameterNormalizer.normalize(parameters)
                    ).apply {
                        fallbackEnabled = true
                    }
                )
            }

            // This branch is built like the "popular" one, with a profile-based data source type;
            // the positional true is ignoreCase.
            deeplinkEntry.type()
                .equals("profile_recommendations", true) -> {
                contentDataSource =
                    ContentDataSourceFactory.create(ContentDataSource.Type.PROFILE_RECOMMENDATION_WITH_FALLBACK)
                val recommendationRequest: DataSourceRequest = RecommendationRequest(parameters)
                recommendationRequest.isCacheEnabled = false
                request = FallbackCompositeRequest(
                    recommendationRequest,
                    SearchRequest(
                        ParameterNormalizer.normalize(parameters)
                    ).apply {
                        fallbackEnabled = true
                    }
                )
            }

            deeplinkEntry.type().equals("search", ignoreCase = true) -> {
                // Unlike the fallback halves above, this search request is built from the
                // unnormalized parameters.
                contentDataSource = ContentDataSourceFactory.create(ContentDataSource.Type.SEARCH_RESULT)
                request = SearchRequest(parameters).apply {
                    fallbackEnabled = true
                }
            }

            else -> {
                // Only this branch leaves the data source null, so the check below rejects any
                // other type.
                contentDataSource = null
                request = null
            }
        }

        if (contentDataSource == null) {
            throw IllegalArgumentException("Unsupported Deeplink.")
        }

        // request is typed Any? here and holds either a FallbackCompositeRequest or a
        // SearchRequest.
        return h_2(5, contentDataSource, request)
    }

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType = ContentInfo.ReferrerCategoryType.SEARCH

    /**
     * The error is neither rethrown nor shown; any failure ends in the empty state.
     */
    override fun onLoadError(error: Throwable) {
        showEmptyState()
    }

    override fun getEmptyMessage(): String =
        (AppManager.dependencies as AppComponent).stringProvider()
            .getString(R.string.voice_search_empty_state_message)

    /**
     * flowAction!! throws if no deeplink is set, and these parameters are not validated here.
     */
    override fun getSectionTitle(): String {
        val deeplinkUri = flowAction!!.uri
        val parameters = UriParameters().apply { parse(deeplinkUri) }.values

        // An absent recommendation_type is null, and the equals calls below treat null as no
        // match.
        val recommendationType = parameters["recommendation_type"]

        // The order sets priority: any sport key wins over movie, and movie wins over show. For
        // example, sport=x with recommendation_type=movie gives "Sport". Recommendation types are
        // compared case-sensitively.
        val assetType =
            when {
                parameters.containsKey("sport") ||
                        parameters.containsKey("organization") ||
                        parameters.containsKey("teams_list")
                -> "Sport"
                SearchRequest.RecommendationType.MOVIE.value().equals(
                    recommendationType,
                    ignoreCase = false
                ) || "movies" == parameters["category"]
                -> "Movie"
                SearchRequest.RecommendationType.SERIES.value().equals(recommendationType, ignoreCase = false)
                        || "series" == parameters["ref_types"]
                -> "Show"
                else -> ""
            }

        val title = when (assetType) {
            "Show",
            "Movie" -> {
                val genre = parameters["genre"] ?: parameters["genre_list"] ?: ""
                val query = parameters["q"] ?: ""
                val characters = parameters["characters_list"] ?: ""
                val actors = parameters["actors_list"] ?: ""
                // With no query, the asset type is made plural when genre, actors or characters
                // are present (genre=comedy, q empty gives "Movies"). With a query but no genre or
                // characters, the type word is dropped so the query stands alone. Otherwise the
                // type stays singular.
                val type = when {
                    query.isEmpty() -> assetType + if (genre.isNotEmpty() || actors.isNotEmpty() || characters.isNotEmpty()) "s" else ""
                    genre.isEmpty() && characters.isEmpty() -> ""
                    else -> assetType
                }

                // Empty parts leave extra spaces in the joined string; trim only removes them at
                // the ends, after formatTitle.
                val baseTitle = SearchPageTitle.formatTitle("$characters $genre $type $query").trim()
                if (actors.isNotEmpty()) {
                    baseTitle + " with " + SearchPageTitle.formatTitle(actors)
                } else {
                    baseTitle
                }
            }

            "Sport" -> {
                // organization, when present, fully decides the title. Only without it are
                // teams_list and sport joined, and there the trim runs before formatTitle.
                parameters["organization"]?.let { SearchPageTitle.formatValue(it) }
                    ?.let { SearchPageTitle.formatTitle(it) }
                    ?: run {
                        val teams = parameters["teams_list"]?.let { SearchPageTitle.formatValue(it) } ?: ""
                        val events = parameters["sport"]?.let { SearchPageTitle.formatValue(it) } ?: ""
                        SearchPageTitle.formatTitle("$teams $events".trim())
                    }
            }

            else -> {
                // This branch covers deeplinks with no detected asset type, so no type word is
                // added.
                val characters = parameters["characters_list"] ?: ""
                if (characters.isEmpty()) {
                    val genre = parameters["genre"] ?: parameters["genre_list"] ?: ""
                    val query = parameters["q"] ?: ""
                    val actors = parameters["actors_list"] ?: ""
                    val baseTitle = SearchPageTitle.formatTitle("$genre $query").trim()
                    // Without a base title the actors alone form the title
                    if (baseTitle.isEmpty() && actors.isNotEmpty()) {
                        SearchPageTitle.formatTitle(actors)
                    } else {
                        formatWithActors(baseTitle, actors)
                    }
                } else {
                    // When characters are present but the genre is empty, the title is left empty
                    // and the default title applies.
                    val genre = parameters["genre"] ?: parameters["genre_list"] ?: ""
                    if (genre.isNotEmpty()) {
                        val query = parameters["q"] ?: ""
                        formatWithActors(SearchPageTitle.formatTitle("$characters $genre $query").trim(), parameters["actors_list"] ?: "")
                    } else {
                        ""
                    }
                }
            }
        }

        // Every path that yields an empty title ends with the default voice search title resource.
        return if (title.isEmpty()) {
            (AppManager.dependencies as AppComponent).stringProvider().getString(R.string.voice_search_default_title)
        } else {
            title
        }
    }

    /**
     * Appends " with " plus the formatted actors only when actors is non-empty; the final trim
     * drops any outer whitespace.
     */
    private fun formatWithActors(title: String, actors: String): String =
        if (actors.isEmpty()) {
            title
        } else {
            StringBuilder(title).append(" with ").append(SearchPageTitle.formatTitle(actors)).toString().trim()
        }

    override fun getScreenName(): String = DeeplinkSearchScreen::class.java.simpleName
}
