/*
 * Shows the details page for a series or a single episode as a leanback list of rows kept under
 * fixed keys: 0 the series or episode header, 1 the season tabs, 2 featured episodes, 3 upcoming
 * episodes, 4 related content and 5 a trailing spacer. loadData asks the SeriesPresenter to load,
 * and the presenter answers through the SeriesView methods, each of which fills or clears its own
 * key. onCreate builds the model and record handler, and onCreateView builds the loader and
 * presenters, so both must run before createRowsPresenter or any show method uses them. Key
 * handling, row refreshes and analytics logging all read the same row fields, selectedItemId and
 * the loadRequested flag.
 */
package app.tv

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.SparseArrayObjectAdapter

import alert.ErrorAlert

import app.core.AppComponent
import app.tv.screens.SimpleDetailsFragment
import app.tiles2.SeasonModelData
import app.vending.EpisodeRef
import app.vending.SeriesPresenter
import app.vending.SeriesView

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.models.EpisodeLists
import com.symerex.client.connect.core.models.SeriesSource
import com.symerex.client.connect.core.models.SeriesRecordingModel2
import com.symerex.client.connect.core.ui.NetworkNames
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.TvPlaybackHost
import com.symerex.client.connect.tv.modules.InlineModuleFactory
import com.symerex.client.connect.tv.settings.recording.TvRecordButtonPresenter
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.CommonUtils
import com.symerex.client.util.NetworkUtil
import com.summitbroadband.tv.platform.R

import details.ContentRowListener
import details.EpgLoader
import details.EpisodeClickListener
import details.EpisodePresenter
import details.EpisodeViewAdapter
import details.SeriesInfoPresenter

import diagnostics.DiagnosticCodeBuilder

import helpers.RowFactory

import presenters.ContentCardAdapter
import presenters.ContentCardPresenter
import app.tv.cards.InlineContentRowPresenter
import app.tv.cards.EmptyRowPresenter
import presenters.SpacerItem
import presenters.SpacerPresenter

import rowtools.RowHelper

class SeriesDetailsFragment : SimpleDetailsFragment(), SeriesView, EpgLoader.Listener, EpisodeClickListener, ContentRowListener {
    /**
     * Loads the series, seasons, episodes and related content for seriesDetailsModel and reports
     * back through this fragment's SeriesView methods. It is created in onCreate and given its
     * view in onCreateView.
     */
    lateinit var dataLoader: SeriesPresenter
    /**
     * Acts as the presenter of every season tab in the seasons row. It reports back to this
     * fragment as listener, playback host and episode click listener.
     */
    lateinit var detailsController2: EpgLoader
    /**
     * Identifies the content on this page. Whether its episodeInfo is set decides the page name
     * and whether onViewReady opens an episode.
     */
    lateinit var seriesDetailsModel: EpisodeRef
    /**
     * Created in createRowsAdapter. Because it is sparse, size() counts only the keys currently
     * set, so the positions used in handleKeyNavigation are indexes among present rows, not keys.
     */
    lateinit var rowsAdapter2: SparseArrayObjectAdapter
    /**
     * Kept so refreshRows can rebind its cards. showEpisodes sets it to null when there are no
     * featured episodes.
     */
    @JvmField
    var featuredRow: ContentRow? = null
    /**
     * Kept so refreshRows can rebind its cards. showEpisodes sets it to null when there are no
     * upcoming episodes.
     */
    @JvmField
    var upcomingRow: ContentRow? = null
    /**
     * The seasons row at key 1. handleKeyNavigation reads its tab count for the single-season
     * focus jumps. It stays null until showSeasonAndEpisodes finds featured or upcoming episodes.
     */
    @JvmField
    var fullEpisodesRow: ListRow? = null

    // Whether a request has been made to update the content data
    @JvmField
    var loadRequested = false

    /**
     * Name of the chosen season. It is set from the first season when none is chosen yet, from a
     * clicked tab, or from showEpisodes.
     */
    @JvmField
    var selectedItemId: String? = null

    /**
     * A single instance placed at key 5 by both showSeries and showEpisodeInfo.
     */
    @JvmField
    val spacerItem = SpacerItem()
    lateinit var episodePresenter: EpisodePresenter
    lateinit var posterPresenter: InlineContentRowPresenter

    /**
     * Localized strings used for season labels and row headers.
     */
    @JvmField
    val dictionary = (AppManager.dependencies as AppComponent).dictionary()

    /**
     * Sets loadRequested before starting the load, so the first header shown afterwards logs its
     * content info once. With no network it shows the load error instead and leaves the flag and
     * rows unchanged.
     */
    fun loadData() {
        if (!NetworkUtil.isConnected(context)) {
            // Stop if the network is down
            Logger2.getInstance().debug("NET003DEBUG", "DetailsSeriesEpisodeFragment initData() network not available")
            showLoadError("DetailsSeriesEpisodeFragment: no network available")
            return
        }
        loadRequested = true
        dataLoader.load()
        (playbackHost as TvPlaybackHost).showProgress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataLoader = SeriesPresenter()
        val customerId = (AppManager.dependencies as AppComponent).session().getCustomerId()
        // refId, refType, sharedId and network are not declared here and come from the base
        // fragment. The customer id is read from the session when the fragment is created.
        seriesDetailsModel = EpisodeRef(refId, refType, sharedId, network, customerId)

        dataLoader.model = seriesDetailsModel

        // Shared by the header presenters and the episode presenter built in onCreateView, so it
        // must exist before them.
        recordingHandler = TvRecordButtonPresenter(playbackHost, menuNavigator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // From here on, presenter results are delivered to this fragment and end up in
        // rowsAdapter2.
        dataLoader.view = this

        detailsController2 = EpgLoader(dictionary)
        detailsController2.listener = this
        detailsController2.playbackHost = this
        detailsController2.onEpisodeClickListener = this

        // Episode cards in the featured and upcoming rows report to this fragment as their
        // ContentRowListener.
        episodePresenter = EpisodePresenter(recordingHandler).apply { contentRowListener = this@SeriesDetailsFragment }

        // Presents ContentRow rows, which are the featured and upcoming episode rows.
        posterPresenter = InlineContentRowPresenter().apply {
            horizontalSpacing = resources.getDimensionPixelSize(R.dimen.poster_row_margin)
        }
        val root = inflater.inflate(R.layout.tv_simple_details_fragment, container, false)
        return root
    }

    override fun onDestroy() {
        // Disposes the presenter's observer before the base teardown runs.
        dataLoader.disposeObserver()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Data could be already loaded
        if (rowsAdapter2.size() == 0) {
            // An empty adapter means nothing has been shown yet, so a load starts. Rows left from
            // an earlier view are kept as they are.
            loadData()
        }
    }

    override fun onViewReady() {
        //If focus on main item open its episode
        if (rowsFragment!!.selectedPosition == 0) {
            // Position 0 is the header row, so focus on it while an episode model with content
            // data is present opens that episode.
            val episodeInfo = seriesDetailsModel.episodeInfo
            if (episodeInfo?.contentData != null) {
                dataLoader.openEpisode(episodeInfo.contentData)
            }
        }

        // Move focus to the controller while it is showing
        if (detailsController.isShowing()) {
            detailsController.focus()
        }
    }

    override fun showError(throwable: Throwable) {
        // The detail text stays empty unless the error carries a diagnostic code. In that case the
        // code is formatted with the NET prefix.
        val code = RestUtil.diagnosticCode(throwable)
        var message = ""
        if (code != null) {
            val info = DiagnosticCodeBuilder("NET")
            info.code = code
            info.setError(throwable)
            message = info.build()
        }

        val dlg = ErrorAlert.ErrorAlertBuilder(" error: $throwable")
        dlg.setDetails(message)
        dlg.setCallback(object : ErrorAlert.Callback {
            override fun onRetry() {
                // Retry empties every row and reloads directly, skipping loadData's network check.
                // Because loadRequested is not set, the header shown next does not log content
                // info.
                rowsAdapter2.clear()
                dataLoader.load()
            }

            override fun onCancel() {
                val curSelIndex = DEFAULT_ROW
                val navigator = menuNavigator
                // Cancelling leaves the page through the navigator, but only when one is set.
                if (navigator != null) {
                    (navigator as TvNavigator).goBack(true)
                }
            }
        })
        dlg.setContext(this.context)
        dlg.show()
    }

    override fun handleKeyNavigation(event: KeyEvent): Boolean {
        // Only key-down events, and only when a seasons row exists, can trigger the single-season
        // shortcuts.
        if (event.action == KeyEvent.ACTION_DOWN && fullEpisodesRow != null) {
            val count = fullEpisodesRow!!.adapter.size()
            // With exactly one season tab, the tabs row offers no choice. Down from the header at
            // position 0 skips to position 2, and up from position 2 returns to 0 unless the
            // details controller is showing.
            if (count == 1) {
                //With a single season, move between the main item and the selected episodes row
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && rowsFragment!!.selectedPosition == 0) {
                    rowsFragment!!.setSelectedPosition(2, true)
                    return true
                }
                if (!detailsController.isShowing() && event.keyCode == KeyEvent.KEYCODE_DPAD_UP && (rowsFragment!!.selectedPosition == 2)) {
                    rowsFragment!!.setSelectedPosition(0, true)
                    return true
                }
            }
        }
        // Example: with keys 0, 1, 2 and 5 set, size() is 4, so down is swallowed at position 2,
        // the row just above the spacer.
        if (rowsFragment!!.selectedPosition == rowsAdapter2.size() - 1 - 1 && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // block pressing down when we're focusing on the last but one row
            return true
        }

        // Every other event goes to the base handler, and false is returned in that case.
        super.handleKeyNavigation(event)
        return false
    }

    override fun handleBack(event: KeyEvent): Boolean {
        // Hide the loading controller directly on back
        if (event.keyCode == KeyEvent.KEYCODE_BACK && detailsController.isShowing()) {
            detailsController.hide()
            detailsController.dismiss()
            // Consuming the back press keeps the page open while only the controller is closed.
            return true
        }
        return super.handleBack(event)
    }

    override fun getPageName(): String?
        {
            if (seriesDetailsModel.episodeInfo != null) return "Episode Details"
            return "Series Details"
        }

    override fun createRowsPresenter(): PresenterSelector {
        // ClassPresenterSelector matches an item by its class and then by its superclasses.
        // ContentRow therefore gets posterPresenter, while other ListRow items such as the seasons
        // row get a ListRowPresenter.
        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(SeriesRecordingModel2::class.java, SeriesInfoPresenter((menuNavigator as TvNavigator).activity, recordingHandler, detailsPresenter, false))
        presenterSelector.addClassPresenter(EpisodeInfoModel::class.java, EpisodeViewAdapter((menuNavigator as TvNavigator).activity, recordingHandler, detailsPresenter, false))
        // posterPresenter is created in onCreateView, so this must run after it.
        presenterSelector.addClassPresenter(ContentRow::class.java, posterPresenter)
        presenterSelector.addClassPresenter(ListRow::class.java, ListRowPresenter(0, false))
        presenterSelector.addClassPresenter(EmptyRowPresenter::class.java, InlineContentRowPresenter().apply {
            horizontalSpacing = context!!.resources.getDimensionPixelSize(R.dimen.poster_row_margin)
        })
        presenterSelector.addClassPresenter(SpacerItem::class.java, SpacerPresenter())
        return presenterSelector
    }

    override fun createRowsAdapter(): ObjectAdapter {
        val rowPresenter = createRowsPresenter()
        RowHelper.requireNonNull(rowPresenter)
        // Stored because loadData, onViewCreated, key handling and every show method read or write
        // this adapter.
        rowsAdapter2 = SparseArrayObjectAdapter(rowPresenter as ClassPresenterSelector)
        return rowsAdapter2
    }

    override fun resolveContent(data: ContentData): ContentData {
        //Set series model to play episode view
        return if (data.contentType == ContentData.ContentType.EPISODE && seriesDetailsModel.seriesModel?.contentData != null) {
            seriesDetailsModel.seriesModel!!.contentData!!
        } else {
            data
        }
    }

    override fun showSeries(series: SeriesRecordingModel2) {
        (playbackHost as TvPlaybackHost?)?.hideProgress()
        // Header at key 0 and spacer at key 5. The keys in between are filled by the other show
        // calls.
        rowsAdapter2.set(0, series)
        rowsAdapter2.set(5, spacerItem)
        trackContentData(series.contentData)
    }

    override fun showSeasonAndEpisodes(seasons: SeriesSource, episodes: EpisodeLists) {
        val list = seasons.seasons
        // The seasons row is built only when there are featured or upcoming episodes. Otherwise
        // key 1 keeps whatever it already held.
        if (CommonUtils.hasItems(episodes.featured) || CommonUtils.hasItems(episodes.upcoming)) {
            val innerAdapter = ArrayObjectAdapter(detailsController2)
            if (CommonUtils.hasItems(list)) {
                for (`val` in list) {
                    // Unnamed seasons are renamed in place to the default title. For example,
                    // seasons named "" and "Season 2" become tabs showing that title and "Season
                    // 2".
                    if (`val`.name.isEmpty()) {
                        `val`.name = dictionary.getString(R.string.full_episodes_title)
                    }
                    innerAdapter.add(`val`)
                }
            } else {
                //If we couldn't load seasons - use default label
                innerAdapter.add(SeasonModelData(dictionary.getString(R.string.full_episodes_title)))
            }
            fullEpisodesRow = ListRow(innerAdapter)
            rowsAdapter2.set(1, fullEpisodesRow)
            // Runs after the renaming above, so a first season with an empty name selects the
            // default title. A selection already made by a tab or by showEpisodes is kept.
            if (CommonUtils.isNotEmpty(list) && CommonUtils.isEmpty(selectedItemId)) {
                selectedItemId = list[0].name
            }
        }

        // Both episode rows are emptied here and stay empty until showEpisodes fills them.
        rowsAdapter2.clear(2)
        rowsAdapter2.clear(3)
    }

    override fun showEpisodes(episodes: EpisodeLists, selected: String) {
        // The selection comes from the presenter and overrides any tab choice made earlier.
        selectedItemId = selected
        // refresh the full episodes row
        if (fullEpisodesRow != null) {
            // Every season tab is rebound so the tabs redraw after the selection changes.
            val seasonAdapter = fullEpisodesRow!!.adapter
            (seasonAdapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, seasonAdapter.size())
        }
        // Featured episodes go to key 2 with no header. An empty list clears the row and drops
        // featuredRow, so refreshRows skips it.
        if (CommonUtils.hasItems(episodes.featured)) {
            val innerAdapter = ArrayObjectAdapter(episodePresenter)
            innerAdapter.addAll(0, episodes.featured)

            featuredRow = ContentRow(innerAdapter)
            rowsAdapter2.set(2, featuredRow)
        } else {
            featuredRow = null
            rowsAdapter2.clear(2)
        }

        if (CommonUtils.hasItems(episodes.upcoming)) {
            val innerAdapter = ArrayObjectAdapter(episodePresenter)
            innerAdapter.addAll(0, episodes.upcoming)
            upcomingRow = ContentRow(innerAdapter)

            val dictionary = (AppManager.dependencies as AppComponent).dictionary()
            val raLabel = dictionary.getString(R.string.upcoming_episodes_title)
            val raDescLabel = dictionary.getString(R.string.accessibility_heading)
            // The upcoming row gets a heading whose content description joins the title with the
            // accessibility heading text.
            upcomingRow!!.headerItem = HeaderItem(raLabel).apply {
                contentDescription = CommonUtils.joinDescription(raLabel, raDescLabel)
            }

            rowsAdapter2.set(3, upcomingRow)
        } else {
            rowsAdapter2.clear(3)
            upcomingRow = null
        }
    }

    override fun showRelated(data: MutableList<ContentData>?) {
        // Related content fills key 4 only when CommonUtils.isNotEmpty accepts the list; otherwise
        // key 4 is cleared. Each fill builds a new record button presenter for its cards.
        if (CommonUtils.isNotEmpty(data)) {
            val relatedRowPresenter = ContentCardPresenter(2)
            relatedRowPresenter.recordButtonPresenter = TvRecordButtonPresenter(playbackHost, menuNavigator)
            val innerAdapter = ContentCardAdapter(relatedRowPresenter)
            rowsAdapter2.set(4, RowFactory.createListRow(data!!, innerAdapter))
        } else {
            rowsAdapter2.clear(4)
        }
    }

    override fun onRetry2() {
        // Unlike the error dialog's retry, this goes through loadData, so the network check
        // applies and loadRequested is set.
        rowsAdapter2.clear()
        loadData()
    }

    override fun showEpisodeInfo(model: EpisodeInfoModel) {
        (playbackHost as TvPlaybackHost?)?.hideProgress()
        // Uses the same slots as showSeries, but the header is the episode model.
        rowsAdapter2.set(0, model)
        rowsAdapter2.set(5, spacerItem)
        trackContentData(model.contentData)
    }

    override fun showEpisode(data: ContentData) {
    }

    override fun createModuleFactory(): InlineModuleFactory.Callbacks {
        return object : InlineModuleFactory.Callbacks {
            override fun get(): RowsSupportFragment = rowsFragment

            override fun onItemClicked(data: ContentData) {

                val args = Bundle()
                // The network argument is added only when a network can be resolved from the item
                // or from this page's network.
                val network = NetworkNames.resolve(data, this@SeriesDetailsFragment.network)
                if (network != null) {
                    args.putString("network", network)
                }
                // Navigation happens first. The analytics fields for the click are filled in after
                // it.
                val createdData = (menuNavigator as TvNavigator).createDestination(data, args)
                    ; (menuNavigator as TvNavigator).navigate(createdData)
                val lastIndex = lastRowItem
                // The item's position is looked up in the last focused row, lastRowItem, and
                // logged as text.
                val itemPosition = RowHelper.positionOf(data, lastIndex)
                // Navigation info is reset first, so no field from an earlier tile carries over.
                Logger2.getInstance().navigationInfo.resetNavigationInfo()
                Logger2.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(data)
                Logger2.getInstance().navigationInfo.TileName = data.title
                Logger2.getInstance().navigationInfo.ItemPosition = itemPosition.toString()
                Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(data)

                // Related-content items get an extra recommendation tag. The referrer fields below
                // are set for every click.
                if (data.sourceType == ContentDataSource.Type.RELATED_CONTENT) {
                    Logger2.getInstance().contentInfo.update(data, "Recommendation Tile")
                }
                Logger2.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.RELATED_CONTENT.value
                Logger2.getInstance().contentInfo.ReferrerModuleID = "No Module (Related Content)"
            }

            override fun refreshRows() {
                // Rebinds the cards in both episode rows when they exist, then returns focus to
                // the last focused row.
                if (featuredRow != null) {
                    val adapter = featuredRow!!.adapter
                    (adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, adapter.size())
                }
                if (upcomingRow != null) {
                    val adapter = upcomingRow!!.adapter
                    (adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, adapter.size())
                }
                detailsController.focusRow(lastRowItem)
            }
        }
    }

    /** A season tab was chosen: its episodes are loaded into the episode rows. */
    override fun onSeasonSelected(season: SeasonModelData) {
        selectedItemId = season.name
        // A season without a name, such as the default tab built when no seasons loaded, requests
        // an empty string.
        dataLoader.loadSeason(if (season.hasName) season.name else "")
    }

    /** A season tab comes here when chosen: the rows' click listener replaces the tab's own ([EpgLoader]). */
    override fun onItemClicked(vh: androidx.leanback.widget.Presenter.ViewHolder?, item: Any?, row: androidx.leanback.widget.RowPresenter.ViewHolder?, rowItem: Any?) {
        // Any other item goes to the base class's click handling.
        if (item is SeasonModelData) onSeasonSelected(item) else super.onItemClicked(vh, item, row, rowItem)
    }

    /**
     * The content is stored even when no load was requested. Null data updates only content.
     */
    fun trackContentData(data: ContentData?) {
        content = data
        if (data != null) {
            detailsContent = data
            if (loadRequested) {
                // Clearing the flag limits logging to the first header shown after each loadData
                // call.
                loadRequested = false

                Logger2.getInstance().contentInfo.updateContentData(data)
                if (arguments != null) {
                    // Bundle.getString returns null when the argument is absent, so the recording
                    // id may be null.
                    var recordingId = arguments!!.getString("recordingid")
                    var contentType: String? = ""
                    // if this is a recording.
                    val type = dataType
                    // The content type is "recording" for recording data, "catchup" when the
                    // arguments say so, and otherwise stays an empty string.
                    if (type === ContentData.Type.INDIVIDUAL_RECORDING || type === ContentData.Type.SERIES_RECORDING) {
                        contentType = "recording"
                    } else {
                        // if this is a catchup.
                        val recordingType = arguments!!.getString("recordingtype")
                        if ("catchup" == recordingType) {
                            contentType = "catchup"
                        }
                    }
                    Logger2.getInstance().contentInfo.update(recordingId, false, contentType)
                }
            }
        }
    }

    /**
     * A separate subclass so the presenter selector gives episode rows posterPresenter instead of
     * the plain ListRowPresenter.
     */
    inner class ContentRow(adapter: ArrayObjectAdapter) : ListRow(adapter)

    companion object {
        const val DEFAULT_ROW = 0
    }
}
