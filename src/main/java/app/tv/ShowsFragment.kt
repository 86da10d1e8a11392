/*
 * Builds the browse page of shows: either every show, or the shows of one network chosen by the
 * "network" argument. onCreate picks the page model before the base class's onCreate runs, and the
 * title, page name and content request are then taken from that model. Each request is a composite
 * of a recommendation request and a search fallback. Every filter or network value is written to
 * both parts under different parameter names.
 */
package app.tv

import android.os.Bundle

import androidx.appcompat.widget.h_2

import app.browse.BrowseBaseFragment
import app.core.AppComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationRequest
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ImmutableMap
import com.summitbroadband.tv.platform.R

import filter.FilterModel

import localization.Dictionary

import pages.PageModel

// Shows view / control
class ShowsFragment : BrowseBaseFragment() {
    /**
     * Empty when no network argument was given, which selects the all-shows model.
     */
    @JvmField
    var network: String = ""

    /**
     * A new request is built from the page model on each call.
     */
    override fun createRequest(): h_2 = pageModel.createContent()

    override fun getLayoutType(): Int {
        // Reading pageModel fails early when onCreate has not run yet
        pageModel
        return 2
    }

    override fun getSectionTitle(): String = pageModel.getTitle()

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType
        {
            // As in getLayoutType, this bare read throws if onCreate has not set pageModel yet.
            pageModel
            return ContentInfo.ReferrerCategoryType.BROWSE_SHOWS
        }

    override fun getPageName(): String = pageModel.getPageName()

    override fun onCreate(savedInstanceState: Bundle?) {
        network = arguments?.getString("network") ?: ""
        val i: String = network
        // A non-empty network gives the network page, which ignores filters. Otherwise the filter
        // model drives the request.
        pageModel = when {
            i.isNotEmpty() -> NetworkPageModel(network, dictionary)
            else -> AllShowsPageModel(filterModel, dictionary)
        }
        // pageModel and hasFilters are assigned before super.onCreate, so both are already set
        // when the base class's onCreate runs.
        hasFilters = clientConfig.isEnabled("enable_filter_feature_shows_movies")
        super.onCreate(savedInstanceState)
    }

    /**
     * Typed as the base model so it can hold either page model.
     */
    lateinit var pageModel: AllShowsPageModel

    @JvmField
    val dictionary: Dictionary = (AppManager.dependencies as AppComponent).dictionary()

    /**
     * Open so the network page can subclass it, passing null filters.
     */
    open class AllShowsPageModel(
        @JvmField val filters: FilterModel?,
        @JvmField val dictionary: Dictionary
    ) : PageModel {

        override fun getTitle(): String {
            return dictionary.getString(R.string.all_shows_text)
        }

        override fun createContent(): h_2 {
            val dataSource = ContentDataSourceFactory.create(ContentDataSource.Type.SERIES)
            // The casts require the SERIES data source to return a composite whose parts are a
            // recommendation request and a search request. Anything else throws
            // ClassCastException.
            val request = dataSource.createRequest() as FallbackCompositeRequest<*>
            val appRequest = request.originalRequest as RecommendationRequest
            val fallbackRequest = request.fallbackRequest as SearchRequest
            // Example: an active genre with a non-empty searchValue adds "genre" to the
            // recommendation request and "genre_list" to the fallback. An empty searchValue or no
            // active filter adds nothing. Rating works the same way with its own two names.
            filters?.activeRating?.let { activeRating ->
                if (activeRating.searchValue.isNotEmpty()) {
                    appRequest.addParam("parental_rating", activeRating.searchValue, false)
                    fallbackRequest.addParameter("child_protection_rating", activeRating.searchValue, false)
                }
            }
            filters?.activeGenre?.let { activeGenre ->
                if (activeGenre.searchValue.isNotEmpty()) {
                    appRequest.addParam("genre", activeGenre.searchValue, false)
                    fallbackRequest.addParameter("genre_list", activeGenre.searchValue, false)
                }
            }
            return h_2(5, dataSource, request)
        }

        override fun getPageName(): String = "Shows"
    }

    class NetworkPageModel(@JvmField val network: String, dictionary: Dictionary) : AllShowsPageModel(null, dictionary) {

        override fun getTitle(): String {
            // The {NETWORK_NAME} placeholder in the localized title is replaced with this network.
            return dictionary.getStringReplaced(R.string.shows_on_network_text, ImmutableMap.of("{NETWORK_NAME}", network))
        }

        override fun createContent(): h_2 {
            val dataSource = ContentDataSourceFactory.create(ContentDataSource.Type.SERIES)
            val request = dataSource.createRequest() as FallbackCompositeRequest<*>
            val appRequest = request.originalRequest as RecommendationRequest
            val fallbackRequest = request.fallbackRequest as SearchRequest

            // Both requests are narrowed to this network, each under its own parameter name.
            appRequest.addParam("network", network, false)
            fallbackRequest.addParameter("provider_networks", network, false)

            return h_2(5, dataSource, request)
        }

        override fun getPageName(): String = "TV/Network Details"
    }
}
