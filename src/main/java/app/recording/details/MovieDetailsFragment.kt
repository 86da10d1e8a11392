/*
 * Shows the details screen for one movie: an info row with a record button and, when enabled, a
 * row of related movies under it. The view model is created in onCreate and must exist before
 * onActivityCreated or onViewCreated read it. On first load, onActivityCreated starts loading and
 * registers the observers. onViewCreated turns content and error emissions into loader results.
 * createRowsAdapter builds the sparse rows adapter that showRecommendations and reloadContent
 * write into by fixed index.
 */
package app.recording.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import androidx.leanback.app.RowsSupportFragment as k_2
import androidx.leanback.widget.ObjectAdapter as d0_2
import androidx.leanback.widget.ClassPresenterSelector as i_2
import androidx.leanback.widget.PresenterSelector as n0_2
import androidx.leanback.widget.RowHeaderPresenter as q0_2
import androidx.leanback.widget.SparseArrayObjectAdapter as x0_2
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.analytics.Analytics
import app.presenters.RecordButtonPresenter
import app.rows.RowUtils
import app.tv.cards.EmptyRowPresenter
import app.tv.cards.InlineContentRowPresenter
import app.tv.screens.SimpleDetailsFragment
import app.viewmodels.MovieDetailsViewModel
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.ui.ContentUiUtils
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.modules.InlineModuleFactory
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.util.AppUtils
import com.symerex.client.connect.core.util.DataRequestStatus
import loaders.ContentDetailsLoader

open class MovieDetailsFragment : SimpleDetailsFragment() {

    /**
     * Assigned in onCreate; every later callback depends on onCreate having run first.
     */
    private lateinit var viewModel: MovieDetailsViewModel
    /**
     * Makes the setup in onActivityCreated run only once per fragment instance, even if that
     * callback runs again.
     */
    private var firstLoad = true
    /**
     * Kept as one instance so that re-observing with the same owner in onPageShown is ignored by
     * LiveData and adds no duplicate; the value returned by resolveContent is discarded.
     */
    private val contentObserver = Observer<ContentData> { resolveContent(it) }
    /**
     * Assigned only in createRowsAdapter, which is why showRecommendations checks isInitialized
     * before using it.
     */
    lateinit var rowPresenter: x0_2

    final override fun onPageShown() {
        // Content is re-observed only while the selection is on the first row.
        if (rowsFragment.selectedPosition == DEFAULT_INDEX) {
            viewModel.contentState.observe(this, contentObserver)
        }
        if (detailsController.isShowing) {
            detailsController.scheduleHide()
        }
    }

    final override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        // While the info module is showing, Back only refocuses and hides it and consumes the
        // event; otherwise the base class handles the key.
        return if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK && detailsController != null && detailsController.isShowing) {
            detailsController.requestFocus()
            detailsController.hideInfoModule()
            true
        } else {
            super.onKeyEvent(keyEvent)
        }
    }

    final override fun reloadContent() {
        // Clears every row before reloading with the same arguments; new rows arrive through the
        // contentState and errorState observers.
        rowPresenter.clear()
        viewModel.loadContent(arguments)
    }

    // Callback methods

    final override fun createRowsAdapter(): d0_2 {
        val progressRowPresenter = createRowsPresenter()
        RowUtils.setUpPresenterSelector(progressRowPresenter)
        // The cast holds because createRowsPresenter returns a ClassPresenterSelector; the sparse
        // adapter lets rows be placed at fixed indices such as RECOMMENDATIONS_ROW.
        rowPresenter = x0_2(progressRowPresenter as i_2)
        return rowPresenter
    }

    @SuppressLint("RestrictedApi")
    final override fun createRowsPresenter(): n0_2 {
        // Picks a presenter by the row item's class: MovieInfoModel gets the record button
        // presenter, and the EmptyRowPresenter rows built in showRecommendations get the inline
        // content row presenter.
        val mapper = i_2()
        // Throws ClassCastException if menuNavigator is not a ChannelItem.
        val host = menuNavigator as ChannelItem
        mapper.addClassPresenter(MovieInfoModel::class.java,
                RecordButtonPresenter(host.activity, recordingHandler, detailsPresenter, false))

        // context!! throws if the fragment is not attached when presenters are built.
        val margin = context!!.resources.getDimensionPixelSize(R.dimen.poster_row_margin)
        val presenter = InlineContentRowPresenter()
        presenter.horizontalSpacing = margin
        presenter.headerPresenter = q0_2(R.layout.tv_related_row_header_layout, true)
        mapper.addClassPresenter(EmptyRowPresenter::class.java, presenter)

        return mapper
    }

    /**
     * Returns the content unchanged.
     */
    final override fun resolveContent(contentData: ContentData): ContentData {
        return contentData
    }

    final override fun createModuleFactory(): InlineModuleFactory.Callbacks {
        return object : InlineModuleFactory.Callbacks {
            override fun get(): k_2 {
                return rowsFragment
            }

            override fun onContentSelected(contentData: ContentData) {
                val bundle = Bundle()
                // The "network" extra is added only when a network name can be found for the
                // selected content.
                val networkName = ContentUiUtils.getNetworkName(contentData, network)
                if (networkName != null) {
                    bundle.putString("network", networkName)
                }

                // Opens a new details fragment for the chosen related item through the same
                // navigator.
                val fragment = (menuNavigator as ChannelItem).createFragment(contentData, bundle)
                (menuNavigator as ChannelItem).showFragment(fragment)

                val lastRowItem = lastRowItem
                val position = RowUtils.getItemPosition(contentData, lastRowItem)
                val logger = Logger2.getInstance()
                // Reset first so that fields from an earlier tile selection are not carried into
                // this log entry.
                logger.navigationInfo.resetNavigationInfo()
                logger.navigationInfo.TileType = NavigationInfo.getTileType(contentData)
                logger.navigationInfo.TileName = contentData.name
                // The position found in the last row item is logged as text.
                logger.navigationInfo.ItemPosition = position.toString()
                logger.contentInfo.fillTileSelectedContentInfo(contentData)
                logger.contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.RELATED_CONTENT.getValue()
                logger.contentInfo.ReferrerModuleID = "No Module (Related Content)"
                // Only profile recommendation tiles get the extra "Recommendation Tile" content
                // update.
                if (contentData.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION)
                    logger.contentInfo.update(contentData, "Recommendation Tile")
            }
        }
    }

    final override fun getPageTitle(): String {
        return "Movie Details"
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (firstLoad) {
            (parentHost as TvController).onDetailsOpened()
            viewModel.loadContent(arguments)
            viewModel.contentState.observe(this, contentObserver)
            // the default value is never null, so only the overrides preference is read
            val hideRecommendationDefault: Any = true
            Analytics.getPreference(R.string.pref_hide_recommendation_on_details_screen_overrides_enabled)
            if (hideRecommendationDefault.equals(null)) {
                Analytics.getPreference(R.string.pref_hide_recommendation_on_details_screen)
            }
            // When the client config flag is true, recommendations are never observed and the
            // related row stays empty.
            if (!AppServices.getClientConfig().getBoolean("hide_recommendation_on_details_screen")) {
                viewModel.recommendationState.observe(this) { showRecommendations(it) }
            }
            firstLoad = false
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! requires an attached activity; the view model is scoped to this fragment, so
        // it persists across configuration changes.
        val application = activity!!.application
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        viewModel = ViewModelProvider(this, factory).get(MovieDetailsViewModel::class.java)
    }

    // region details loading

    /** The outcome of loading the movie; [recordings.FragmentDataObserver] shows it. */
    val detailsLoader = ContentDetailsLoader()

    /** The position of the movie in the list it was opened from ("position" argument). */
    val selectedIndex: Int
        get() = arguments?.getInt("position") ?: 0

    /** The content shown last, once one was shown. */
    val contentCache: ContentData?
        get() = currentContent

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed.
        detailsLoader.result.observe(viewLifecycleOwner, recordings.FragmentDataObserver(this, 3))
        viewModel.contentState.observe(viewLifecycleOwner) {
            // Each content emission becomes a SUCCESS result carrying that content and no error.
            detailsLoader.result.value = ContentDetailsLoader.DetailsResult(DataRequestStatus.SUCCESS, it, null)
        }
        viewModel.errorState.observe(viewLifecycleOwner) {
            // The status depends on connectivity when the error arrives: an error while offline
            // gives DetailsResult(NO_NETWORK, null, error), otherwise the status is ERROR.
            val status = if (AppUtils.isOffline()) DataRequestStatus.NO_NETWORK else DataRequestStatus.ERROR
            detailsLoader.result.value = ContentDetailsLoader.DetailsResult(status, null, it)
        }
    }

    override fun onDestroyView() {
        // The loader is cancelled before the base class tears the view down.
        detailsLoader.cancel()
        super.onDestroyView()
    }

    /** Tells the user the details could not be loaded; Retry loads them again. */
    override fun showError(message: String) {
        showLoadError(message)
    }

    /** Shows the related movies in the row under the movie's info; no row when there are none. */
    fun showRecommendations(items: List<ContentData>?) {
        // Returns early if recommendations arrive before createRowsAdapter has run.
        if (!this::rowPresenter.isInitialized) {
            return
        }
        if (items.isNullOrEmpty()) {
            // A null or empty list removes only row 1 and leaves the info row in place.
            rowPresenter.clear(RECOMMENDATIONS_ROW)
            return
        }
        val cards = androidx.leanback.widget.ArrayObjectAdapter(presenters.ContentCardPresenter())
        cards.addAll(0, items)
        val header = androidx.leanback.widget.HeaderItem(getString(R.string.movie_details_related_title))
        // set replaces any earlier row at index 1, so repeated emissions do not stack rows.
        rowPresenter.set(RECOMMENDATIONS_ROW, EmptyRowPresenter(header, cards))
    }

    // endregion

    companion object {

        /**
         * Compared with the rows fragment's selected position in onPageShown.
         */
        const val DEFAULT_INDEX = 0

        /** The id the details screens log under. */
        const val LOG_ID = 0

        /** The index of the related movies row in the rows adapter. */
        const val RECOMMENDATIONS_ROW = 1
    }
}
