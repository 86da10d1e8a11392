/*
 * Browse page that lists movies, either all of them with optional rating and genre filters or only
 * those of one network. onCreate picks the page model from the "network" argument before the base
 * class's onCreate runs. The category, title and rows request are then taken from that model. Both
 * models take the MOVIE data source's fallback composite request and add the same criteria to its
 * recommendation request and its search fallback, under different key names.
 */
package app.recording.details

import android.os.Bundle
import androidx.appcompat.widget.h_2
import app.browse.BrowseBaseFragment
import app.core.AppComponent
import app.localization.Dictionary
import app.pages.PageModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationRequest
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ImmutableMap
import filter.FilterModel

class MoviesPage : BrowseBaseFragment() {
    /**
     * Read when the fragment is constructed, and throws if AppManager.dependencies is not an
     * AppComponent.
     */
    private val dictionary: Dictionary = (AppManager.dependencies as AppComponent).dictionary

    private lateinit var pageModel: MoviesPageModel
    /**
     * An empty string means this is not a network page.
     */
    private var network: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        val arguments = arguments
        // A missing bundle or argument gives "", so the page shows all movies with featureFilter.
        network = arguments?.getString(ARG_NETWORK) ?: ""
        val isNetworkPage = network.isNotEmpty()
        pageModel = if (isNetworkPage) {
            NetworkMoviesPageModel(
                network = network,
                dictionary2 = dictionary
            )
        } else {
            MoviesPageModel(featureFilter, dictionary)
        }

        // Set together with pageModel before super.onCreate runs.
        hasFilters = clientConfig.getBoolean("enable_filter_feature_shows_movies")

        super.onCreate(savedInstanceState)
    }

    /**
     * These overrides read the lateinit pageModel, so they require onCreate to have run.
     */
    override fun getCategoryName() = pageModel.getCategoryName()

    override fun getSectionTitle(): String {
        return pageModel.getTitle()
    }

    override fun getLayoutType(): Int {
        return 2
    }

    override fun createRequest(): h_2 {
        return pageModel.getRows()
    }

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType {
        return ContentInfo.ReferrerCategoryType.BROWSE_MOVIES
    }

    open class MoviesPageModel(val filter: FilterModel?, val dictionary: Dictionary) : PageModel {
        override fun getCategoryName(): String {
            return "Movies"
        }

        override fun getTitle(): String {
            return dictionary.getString(com.summitbroadband.tv.platform.R.string.all_movies_text)
        }

        override fun getRows(): h_2 {
            val source = ContentDataSourceFactory.create(ContentDataSource.Type.MOVIE)
            // The casts assume the MOVIE source returns a FallbackCompositeRequest of a
            // RecommendationRequest and a SearchRequest; any other shape throws
            // ClassCastException.
            val request = source.getRequest() as FallbackCompositeRequest<*>
            val originalRequest = request.originalRequest as RecommendationRequest
            val fallbackRequest = request.fallbackRequest as SearchRequest

            // A null filter leaves both requests unfiltered.
            val rating = filter?.activeRating
            val genre = filter?.activeGenre

            // if we have a rating filter with a search value set,
            // then add it to both requests
            if (rating != null && rating.searchValue.isNotEmpty()) {
                // The same rating is sent under a different key to each request.
                originalRequest.add("parental_rating", rating.searchValue, false)
                fallbackRequest.add("child_protection_rating", rating.searchValue, false)
            }

            // if we have a genre filter with a search value set,
            // then add it to both requests
            if (genre != null && genre.searchValue.isNotEmpty()) {
                originalRequest.add("genre", genre.searchValue, false)
                fallbackRequest.add("genre_list", genre.searchValue, false)
            }

            // Built from 5, the source and the same request object the filters were added to.
            return h_2(5, source, request)
        }
    }

    /**
     * Passes a null filter, and its getRows does not call the parent's, so rating and genre
     * filters never apply here.
     */
    class NetworkMoviesPageModel(val network: String, val dictionary2: Dictionary) : MoviesPageModel(null, dictionary2) {
        override fun getCategoryName(): String {
            return "Movies/Network Details"
        }

        override fun getTitle(): String {
            // Fills the {NETWORK_NAME} placeholder of the localized title with the network
            // argument.
            val stringMapping = ImmutableMap.of("{NETWORK_NAME}", network)
            return dictionary2.getStringReplaced(com.summitbroadband.tv.platform.R.string.movies_on_network_text, stringMapping)
        }

        override fun getRows(): h_2 {
            val source = ContentDataSourceFactory.create(ContentDataSource.Type.MOVIE)
            val request = source.getRequest() as FallbackCompositeRequest<*>
            val originalRequest = request.originalRequest as RecommendationRequest
            val fallbackRequest = request.fallbackRequest as SearchRequest

            // The network restricts both requests, as "network" for recommendations and
            // "provider_networks" for the search fallback.
            originalRequest.add("network", network, false)
            fallbackRequest.add("provider_networks", network, false)

            return h_2(5, source, request)
        }
    }

    companion object {
        private const val ARG_NETWORK = "network"
    }
}
