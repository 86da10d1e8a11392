/*
 * Abstract leanback page that turns a stream of TemplateTileList sections from a SectionSource
 * into rows, and routes selection, clicks and keys. onCreate builds the adapter, data source,
 * recording settings and view model. onViewCreated reuses or adds the child FullViewTitleFragment
 * tagged "ModulesFragment", wires the listeners and adapter into it, and loads sections when there
 * are none yet. loadSections adds exactly one adapter row for each section with items and appends
 * that section to sections, so adapter row i matches sections[i]. Clicks use that match to fill
 * referrer info and then navigate or open the inline info module held in contentActions.
 */
package com.symerex.client.connect.tv.modules

import actions.ButtonActionListener
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.hls.o_2
import app.tv.cards.ButtonHorizontalPresenter
import cards.ButtonRow
import app.tv.cards.FullBleedRowPresenter
import app.tv.cards.InlineContentRowPresenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.presenters.PresenterHost
import com.symerex.client.connect.core.ui.GridNavigator
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.recordings.BrowseRecordingsBaseFragment
import com.symerex.client.connect.tv.recordings.RecordedMoviesFragment
import com.symerex.client.connect.tv.recordings.RecordedSeriesFragment
import com.symerex.client.connect.tv.settings.recording.TvRecordButtonPresenter as RecordingSettings
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import filters.EpisodeFilter
import app.core.AppComponent
import rx.Subscriber as p_2
import rx.Subscription as q_2
import observers.PageTitleObserver
import presentation.PresenterUtils
import screens.ActionScreen
import sources.SectionSource
import app.tiles2.TemplateTileList

abstract class ModuleContainerFragment : BaseMenuFragment(), OnItemViewSelectedListener, OnItemViewClickedListener, PresenterHost, ButtonActionListener {

    /**
     * One object reused for every click. It is refilled and then copied into the logger's referrer
     * info with fillWith.
     */
    @JvmField protected val referrerInfo = ReferrerInfo()

    /**
     * Index of the clicked item inside its row, as computed in onItemClicked. It is read later by
     * isCurrentItemValid.
     */
    private var desiredItemPosition = 0
    /**
     * Adapter index of the row clicked last.
     */
    private var desiredSectionPosition = 0
    /**
     * Reset to null at the start of each click, then set to the sections entry matching the
     * clicked row.
     */
    @JvmField var currentSection: TemplateTileList? = null

    @JvmField var modulesFragment: FullViewTitleFragment? = null
    @JvmField protected var adapter: androidx.leanback.widget.ArrayObjectAdapter? = null
    private var dataSource: SectionSource? = null
    /**
     * Set in onCreate. loadSections and createRow pass it a section and recordingSettings and use
     * the returned ListRow as that section's row.
     */
    protected var entitlements: o_2? = null
    /**
     * Subscription from loadSections. It is cancelled before each reload and in onDestroy.
     */
    private var observable: q_2? = null
    /**
     * Both listeners point at this fragment after onCreate and are handed to the child fragment in
     * onViewCreated.
     */
    private var itemSelectedListener: OnItemViewSelectedListener? = null
    private var itemViewListener: OnItemViewClickedListener? = null

    protected var noResultsView: View? = null
    @JvmField var contentActions: InlineInfoModule? = null
    protected val focusHelper = GridNavigator()
    @JvmField protected var recordingSettings: RecordingSettings? = null
    @JvmField var networkId: String? = null
    protected var networkTitle: String? = null

    /**
     * Only the sections that have items, in row order, so index i matches adapter row i as
     * loadSections builds it.
     */
    @JvmField internal val sections = ArrayList<TemplateTileList>()
    /**
     * Every section received in the current load, including sections without items.
     */
    internal val loadedSections = ArrayList<TemplateTileList>()
    /** Every section the source sent, with or without items (the same list as [loadedSections]). */
    @JvmField internal val allSections: ArrayList<TemplateTileList> = loadedSections
    private var pageTitleViewModel: ModuleBaseViewModel? = null

    /** Index in [adapter] of the row that holds the item selected last (see onItemSelected). */
    @JvmField var sectionPosition = 0

    /**
     * Called once in onCreate. pageName and the page title are later read from the source it
     * returns.
     */
    abstract fun createDataSource(): SectionSource
    /**
     * Used only when the child fragment manager has no fragment tagged "ModulesFragment".
     */
    open fun createModulesFragment(): FullViewTitleFragment {
        return FullViewTitleFragment()
    }

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        // Back hides loading and is consumed only when the info module is open, which it then
        // closes. Otherwise the key goes on to super. contentActions must already exist, which
        // onCreateView ensures.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            showLoading(false)
            if (contentActions!!.isActive()) {
                resetContentFocus()
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            // Page up and page down always first drop focus from the info module, then move the
            // grid by a page, and are consumed.
            resetContentFocus()
            GridNavigator.pageUp(modulesFragment!!.rowsSupportFragment.verticalGridView)
            return true
        } else if (event.keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            resetContentFocus()
            GridNavigator.pageDown(modulesFragment!!.rowsSupportFragment.verticalGridView)
            return true
        }
        return super.handleKeyEvent(event)
    }

    override fun onActionButtonSelected(action: androidx.leanback.widget.Action, data: ContentData) {
        // Acts only on action-button content with action id 2L and a sub-navigation. onItemClicked
        // passes Action(2L), so inline action-button items pass the id check. The sub-navigation
        // is wrapped in an ActionScreen and pushed on the ChannelItem menu host.
        if (ContentData.Type.ACTION_BUTTON == data.type && action.id == 2L && data.subNavigation() != null) {
            Logger2.getInstance().debug(
                    "d",
                    "Sub-navigation Selected - " + data.subNavigation()!!.title
            )
            val subNavigation = data.subNavigation()
            val screen = ActionScreen(subNavigation)
            (menuHost as ChannelItem).navigateTo(screen, true)
        }
    }

    override fun clearContentActions() {
        // Closes the info module only when it is active, so calling this with nothing open does
        // nothing.
        if (contentActions!!.isActive()) {
            contentActions!!.close()
        }
    }

    override fun onReloadRequested() {
        // loadSections cancels any running load before it starts the new one.
        loadSections()
    }

    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        val listRow = row as Row?
        sectionPosition = adapter?.indexOf(row) ?: 0
        if (item is ContentData) {
            selectedContent = item
            val data = item
            // Items in inline rows become clickable again here, undoing the change onItemClicked
            // makes when it opens the info module.
            if (rowViewHolder is InlineContentRowPresenter.InlineContentHolder) {
                itemViewHolder!!.view.isClickable = true
                contentActions!!.onFocusChanged()
            }

            // Selecting the item whose info is already shown runs the click path again for it.
            if (contentActions!!.isCurrentContent(data)) {
                onItemClicked(itemViewHolder, item, rowViewHolder, listRow)
            }
        } else if (contentActions != null) {
            contentActions!!.hideInfoModule()
        }
        // The scroll strategy is re-applied on every selection.
        applyFocusScrollStrategy()
    }

    /**
     * Full bleed rows scroll item by item.
     */
    @SuppressLint("RestrictedApi")
    fun applyFocusScrollStrategy() {
        // Only the first section decides this. When sections[0] is full_bleed, the grid scrolls
        // item by item, and otherwise the current strategy is left as it is.
        val item = sections
        if (StringUtils.isNotEmpty(item) && "full_bleed" == item[0].templateId) {
            val fragmentGrid = modulesFragment!!.rowsSupportFragment?.verticalGridView
            fragmentGrid?.focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ITEM
        }
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        // Cleared first so that a click on a non-content item leaves no stale section behind.
        currentSection = null
        if (item is ContentData && menuHost != null) {
            val data = item
            val currentListRow = row as ListRow?
            desiredItemPosition = PresenterUtils.itemPosition(data, currentListRow)
            desiredSectionPosition = adapter!!.indexOf(row)
            var sectionTemplate: TemplateTileList? = null
            // The guard protects against a row index past the end of sections.
            if (desiredSectionPosition < sections.size) {
                sectionTemplate = sections[desiredSectionPosition]
            }
            currentSection = sectionTemplate

            referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.value
            referrerInfo.ReferrerSourceTitle = currentSection!!.title
            referrerInfo.ReferrerSourceQuery = currentSection!!.subtitle
            // Row and item positions are logged 1-based. For example, a click on the third item of
            // the second row gives desiredSectionPosition 1, ReferrerRowPosition "2" and
            // ReferrerSourceListItemPosition "3".
            referrerInfo.ReferrerRowPosition = Integer.toString(adapter!!.indexOf(currentListRow) + 1)
            referrerInfo.ReferrerSourceTemplateId = sectionTemplate!!.templateId
            referrerInfo.ReferrerSourceListItemPosition = Integer.toString(PresenterUtils.itemPosition(data, currentListRow) + 1)
            Logger2.getInstance().referrerInfo.fillWith(referrerInfo)

            // A "See More" tile opens the recorded-movies or recorded-series browser when the
            // section id names one of them, and otherwise opens a SeeAllFragment for the whole
            // section. Each of these is pushed with navigateTo(..., true).
            if ("See More" == data.name) {
                if (sectionTemplate.id == "recently_recorded_movies") {
                    // Recorded Movies
                    val fragment: BrowseRecordingsBaseFragment = RecordedMoviesFragment()
                    fragment.useDetailsNavigation = false
                    (menuHost as ChannelItem).navigateTo(fragment, true)
                } else if (sectionTemplate.id == "recently_recorded_series") {
                    // Recorded TV Series
                    val fragment: BrowseRecordingsBaseFragment = RecordedSeriesFragment()
                    fragment.useDetailsNavigation = false
                    (menuHost as ChannelItem).navigateTo(fragment, true)
                } else {
                    val fragment = SeeAllFragment()
                    fragment.savedState = "home"
                    fragment.moduleData = sectionTemplate
                    fragment.networkId = networkId
                    (menuHost as ChannelItem).navigateTo(fragment, true)
                }
            } else if (rowViewHolder is InlineContentRowPresenter.InlineContentHolder) {
                itemViewHolder!!.view.isClickable = false

                val type = data.type
                if (ContentData.Type.NETWORK == type) {
                    openNetwork(data)
                } else if (ContentData.Type.SERVICE == type) {
                    openService(data.serviceId())
                } else if (ContentData.Type.ACTION_BUTTON == type) {
                    onActionButtonSelected(androidx.leanback.widget.Action(2L), data)
                } else {
                    // The info module opens inside the row's inline container, anchored to the
                    // clicked item's view, with an EpisodeFilter for the current networkId.
                    contentActions!!.showInfoModule(
                            rowViewHolder.inlineContainer,
                            data,
                            itemViewHolder.view,
                            EpisodeFilter(networkId))
                }
            }
        }
    }

    /**
     * Requires dataSource, which onCreate sets.
     */
    override val pageName: String
        get() = dataSource!!.pageName()

    fun addButtonRow(section: TemplateTileList): Boolean {
        // Returns true only for button_horizontal sections with at least one item. Every other
        // section returns false, so the caller adds a normal row instead. The local adapter
        // shadows the field, which is why the page adapter is reached through this.adapter.
        if ("button_horizontal" == section.templateId) {
            val subItems = section.items
            if (StringUtils.hasElements(subItems)) {
                val adapter = androidx.leanback.widget.ArrayObjectAdapter(ButtonHorizontalPresenter(this))
                for (data in subItems!!) {
                    adapter.add(data)
                }

                val row = ButtonRow(adapter)
                this.adapter!!.add(row)
                return true
            }
        }
        return false
    }

    fun addFullBleedRow(section: TemplateTileList): Boolean {
        // A full_bleed section always becomes a FullBleedRow. On the page whose pageName is
        // "Network Page", the section is also marked expanded.
        if ("full_bleed" == section.templateId) {
            if ("Network Page" == this.pageName) {
                section.expanded = true
            }
            adapter!!.add(FullBleedRowPresenter.FullBleedRow(section))

            return true
        }
        return false
    }

    fun onAllSectionsLoaded(throwable: Throwable?) {
        // Acts only when no section with items arrived. It then clears the rows, shows the
        // no-results view and a localized empty-content message, and logs the error if there was
        // one. With content present, an error is not reported here.
        if (StringUtils.isEmpty(sections)) {
            adapter!!.clear()
            noResultsView!!.visibility = View.VISIBLE
            AppManager.bootstrap.messenger().show(
                    1000L,
                    (AppManager.dependencies as AppComponent).dictionary().getString(R.string.empty_content_state_message))
            if (throwable != null) {
                Logger2.getInstance().error("d", "Error occurs on onAllSectionsLoaded() : {}", throwable)
            }
        }
    }

    fun loadSections() {
        // Any earlier load is cancelled first, so callbacks from a stale stream cannot reach the
        // adapter.
        if (observable != null) {
            observable!!.unsubscribe()
            observable = null
        }
        // Old rows stay on screen until the new stream sends its first section or completes. For
        // example, a reload that sends three sections where the second has no items gives
        // loadedSections 3 entries, and gives sections and the adapter 2 each.
        showLoading(true)
        observable = dataSource!!.observeSections()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : p_2<TemplateTileList>() {
                    // Both flags belong to this one subscription, so every reload starts again
                    // with fresh flags.
                    var mHasLoadedData: Boolean = false
                    var mHasLoadedFirstTemplateItem: Boolean = false
                    override fun onCompleted() {
                        // A stream that completes without any section still clears the previous
                        // content here.
                        if (!mHasLoadedData) {
                            loadedSections.clear()
                            sections.clear()
                            adapter!!.clear()
                        }

                        onAllSectionsLoaded(null)
                        showLoading(false)
                        // The view model gets a reference to this same list object, not a copy.
                        pageTitleViewModel!!.modules = sections
                        pageTitleViewModel!!.pageTitle.postValue("")
                    }

                    override fun onError(throwable: Throwable?) {
                        // An error does not clear rows shown before it, and the empty state
                        // appears only if sections is empty.
                        showLoading(false)
                        onAllSectionsLoaded(throwable)
                    }

                    override fun onNext(section: TemplateTileList) {
                        // The first section of a load replaces the previous content in one step
                        // and hides the loading view.
                        if (!mHasLoadedData) {
                            loadedSections.clear()
                            sections.clear()
                            adapter!!.clear()
                            showLoading(false)
                        }

                        loadedSections.add(section)
                        if (section.hasItems()) {
                            val isFullBleedRowAdded = addFullBleedRow(section)
                            val addedButtonRow = addButtonRow(section)
                            // A section that is neither full-bleed nor a button row with items
                            // gets a normal row. Each section with items therefore adds exactly
                            // one row.
                            if (!isFullBleedRowAdded && !addedButtonRow) {
                                val rowAdapter = entitlements!!.a(section, recordingSettings!!)
                                adapter!!.add(rowAdapter)
                            }
                            sections.add(section)
                            // Handle Full Bleed vertical scrolling.
                            val sectionTemplateId = section.templateId

                            // Only the first section with items sets the grid alignment: 0 for
                            // full_bleed, or the action-button offset for button_horizontal.
                            if (!mHasLoadedFirstTemplateItem && "full_bleed" == sectionTemplateId) {
                                modulesFragment!!.rowsSupportFragment?.setAlignment(0)
                            }
                            if (!mHasLoadedFirstTemplateItem && "button_horizontal" == sectionTemplateId) {
                                val fragment = modulesFragment!!
                                fragment.rowsSupportFragment?.setAlignment(fragment.context!!.resources
                                        .getDimensionPixelSize(R.dimen.action_button_row_content_offset))
                            }
                            mHasLoadedFirstTemplateItem = true
                        }
                        // On the first section, with or without items, the no-results view is
                        // hidden and, if the page is visible, focus moves to the rows.
                        if (!mHasLoadedData) {
                            noResultsView!!.visibility = View.GONE
                            if (isVisible && modulesFragment!!.view != null) {
                                modulesFragment!!.view!!.requestFocus()
                            }
                        }
                        mHasLoadedData = true
                    }
                })
    }

    /** The model that holds the page title (null until onCreate). */
    val viewModel: ModuleBaseViewModel?
        get() = pageTitleViewModel

    /** Shows or hides the loading view (the same as showLoading). */
    fun setLoadingState(loading: Boolean) {
        showLoading(loading)
    }

    /** Builds the row of a normal section, as loadSections does. */
    fun createRow(section: TemplateTileList, settings: RecordingSettings?): ListRow {
        // Requires onCreate to have run and settings to be non-null.
        return entitlements!!.a(section, settings!!)
    }

    /**
     * Selects row [position] again after a row was inserted above or at it, and hides the info
     * module when it shows the current item of [previousRow], the row selected before.
     */
    fun restoreSelection(position: Int, previousRow: androidx.leanback.widget.ArrayObjectAdapter?) {
        // The second argument false selects the row without smooth scrolling.
        modulesFragment?.rowsSupportFragment?.setSelectedPosition(position, false)
        // Hides the info module and schedules its hide only when previousRow still holds the
        // clicked item at desiredItemPosition and that item is what the module shows.
        if (contentActions != null && isCurrentItemValid(previousRow)) {
            contentActions!!.hideInfoModule()
            contentActions!!.scheduleHide()
        }
    }

    fun isCurrentItemValid(currentListRow: androidx.leanback.widget.ArrayObjectAdapter?): Boolean {
        // The index must lie between 0 and size-1 and point at ContentData. For example,
        // desiredItemPosition 4 in a row of 3 items returns false.
        if (currentListRow != null
                && currentListRow.size() > desiredItemPosition
                && desiredItemPosition > -1
                && currentListRow.get(desiredItemPosition) is ContentData) {
            val data = currentListRow.get(desiredItemPosition) as ContentData
            return contentActions!!.isCurrentContent(data)
        }
        return false
    }

    fun getSectionRow(rowPosition: Int): androidx.leanback.widget.ArrayObjectAdapter? {
        // Returns the item adapter only for a ListRow whose adapter is an ArrayObjectAdapter.
        // Button rows and full-bleed rows give null in the cases where they are not such ListRows.
        if (adapter != null
                && adapter!!.size() > rowPosition
                && adapter!!.get(rowPosition) is ListRow
                && (adapter!!.get(rowPosition) as ListRow).adapter is androidx.leanback.widget.ArrayObjectAdapter) {
            return (adapter!!.get(rowPosition) as ListRow).adapter as androidx.leanback.widget.ArrayObjectAdapter
        }
        return null
    }

    fun resetContentFocus() {
        // Does nothing when the info module is not active.
        if (contentActions!!.isActive()) {
            contentActions!!.clearFocus()
            contentActions!!.hideInfoModule()
        }
    }

    open fun readArguments() {
        // Runs before createDataSource in onCreate, so networkId and networkTitle are already set
        // when the source is built.
        if (arguments != null) {
            networkId = arguments!!.getString("network")
            networkTitle = arguments!!.getString("network_title")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
        // The listeners are set before onViewCreated, which hands them to the child fragment.
        itemSelectedListener = this
        itemViewListener = this
        val presenterSelector = InfoRowPresenterSelector(context, this)
        PresenterUtils.configure(presenterSelector)
        adapter = androidx.leanback.widget.ArrayObjectAdapter(presenterSelector)
        dataSource = createDataSource()
        entitlements = o_2(1)
        recordingSettings = RecordingSettings(playbackHost, menuHost)
        pageTitleViewModel = ViewModelProvider(this).get(ModuleBaseViewModel::class.java)
        // The fragment is the lifecycle owner, so title updates are delivered only while it is
        // active.
        pageTitleViewModel!!.pageTitle.observe(this, PageTitleObserver(this))
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.module_container_layout, container, false)
        noResultsView = view.findViewById(R.id.no_results)
        // Created only once, so the same info module survives when the view is recreated.
        if (contentActions == null) {
            contentActions = InlineModuleFactory.create(menuHost, playbackHost, DetailCallbacks(this))
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the load so that no section callbacks arrive after destruction.
        if (observable != null) {
            observable!!.unsubscribe()
            observable = null
        }
    }

    override fun onStart() {
        super.onStart()
        val fragment = modulesFragment
        if (fragment != null) {
            val rowsFragment = fragment.rowsSupportFragment
            // The title is hidden when the selected row index is above 1. For example, 2 hides it,
            // while 1, or -1 when there is no rows fragment, leaves it unchanged.
            if ((rowsFragment?.selectedPosition ?: -1) > 1) {
                fragment.titleView.visibility = View.INVISIBLE
            }
        }
    }

    @SuppressLint("CommitTransaction")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentManager = childFragmentManager
        // A fragment found under the tag, for example after recreation, is reused instead of
        // adding a second one.
        val existing = fragmentManager.findFragmentByTag("ModulesFragment") as? FullViewTitleFragment
        run {
            val fragment = existing ?: createModulesFragment()
            modulesFragment = fragment
            val selectedListener = itemSelectedListener
            // The selection listener is set again only when the rows fragment does not already
            // hold it.
            if (fragment.rowsSupportFragment?.onItemViewSelectedListener != selectedListener) {
                fragment.setOnItemViewSelectedListener(selectedListener)
                fragment.rowsSupportFragment?.setOnItemViewSelectedListener(selectedListener)
            }
            fragment.setOnItemViewClickedListener(itemViewListener)
            fragment.setAdapter(adapter)

            val title = dataSource!!.title()
            fragment.title = title
            fragment.titleViewAdapter?.setTitle(title)
            // The replace is committed only for a newly created fragment.
            if (existing == null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.module_fragment_container, fragment, "ModulesFragment")
                transaction.commit()
            }
        }
        // Sections are loaded only when none are held, so coming back to this view keeps the rows
        // already loaded.
        if (StringUtils.isEmpty(sections)) {
            loadSections()
        }
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
