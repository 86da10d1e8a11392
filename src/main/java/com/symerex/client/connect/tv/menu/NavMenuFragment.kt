/*
 * Drives the TV main menu screen: a grid fragment with the main navigation row at index 0 and a
 * recently watched row below it, built in onViewCreated, detached in onStop and reattached in
 * onStart. Row and card listeners route selection to branding, screen-name and delayed
 * channel-preview updates. Clicks go either to an OTT deeplink launch or to PlaybackStarter.
 * Recently watched items come from an Rx subscription that is replaced on each reload and dropped
 * on stop, while recording and notification subscriptions last from view creation to view
 * destruction. Flow actions are stored in pendingFlowAction and applied at once when the fragment
 * is visible and resumed; otherwise they wait, and showing the fragment again applies home or menu
 * targets.
 */
package com.symerex.client.connect.tv.menu

import android.graphics.Point
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.LoggerSource
import com.symerex.client.connect.core.menu.MenuItem
import app.media.url.ContentUtil
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.mobile.ProfileObserver
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.playback.MediaControllerCallback
import com.symerex.client.connect.tv.playback.PlaybackController
import com.symerex.client.connect.tv.playback.PlaybackListener
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.connect.tv.settings.recording.RecordingOptionsHandler
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.CollectionUtils
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R

import app.tv.cards.ContentCardPresenter
import app.tv.cards.InlineContentRowPresenter
import config.CardRowConfigurer
import app.core.AppComponent
import app.dispatch.TaskDispatcher
import app.tv.screens.RowsGridFragment
import launch.PlaybackStarter
import personalization.RecentsQuery
import rx.Subscription as SearchScheduler
import schedulers.AppSchedulers
import app.media.url.AppSettingsHolder
import session.VodFeature
import tasks.RowSelectRunnable
import viewmodels.NotificationViewModel

import rx.schedulers.Schedulers

/**
 * As a PlaybackListener it reports playbackPending through isPlaybackPending; resetPlaybackState
 * clears that flag when it hands playback to the channel item screen.
 */
class NavMenuFragment : BaseMenuFragment(), PlaybackListener {

    // Row selection listener
    var selectionListener: SelectionListener? = SelectionListener()

    /** True once the player started playing (or buffering) since this menu was shown. */
    var isPlaybackActive: Boolean = false

    /**
     * Handles row selection: shows the TiVo branding for the menu row and hides it
     * for the recently watched row.
     */
    inner class SelectionListener : OnChildViewHolderSelectedListener() {
        /** The menu screen this listener belongs to. */
        val fragment: NavMenuFragment
            get() = this@NavMenuFragment

        /**
         * Called for every child selection in the rows grid, including re-selection of the current
         * row. Branding, main-row state and screen name change only when position differs from
         * browseFragment.selectedIndex. Position 0 is the main menu row and position 1 the
         * recently watched row; any other position gets none of these updates.
         */
        override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?,
                                               position: Int, subposition: Int) {
            if (browseFragment!!.selectedIndex != position) {
                if (position == MAIN_ROW_INDEX) {
                    browseFragment!!.setMainRowActive(false)
                    setTivoBrandingVisible(true)
                    navMenuController.selectMainRowHandler(rowsAdapter, browseFragment, false)
                    (playbackHost as TvController).setScreen("Main Navigation")
                } else if (position == 1) {
                    setTivoBrandingVisible(false)
                    browseFragment!!.setMainRowActive(true)
                    navMenuController.selectMainRowHandler(rowsAdapter, browseFragment, true)
                    (playbackHost as TvController).setScreen("Recently Watched")
                }
            }

            // Posted to the handler rather than run inline, and posted for every selection,
            // whether or not the row changed.
            handler.post(RowSelectRunnable(this, position, 2))
        }
    }

    // Row click listener
    val itemClickListener: OnItemViewClickedListener = ItemClickListener()

    /**
     * A click takes one of two paths. Content that ContentUtil reports as an OTT deeplink is
     * resolved to a MediaData and handed to the deeplink handler. Any other click stops the
     * current preview and, for ContentData, starts playback.
     */
    inner class ItemClickListener : OnItemViewClickedListener {
        override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?,
                                   rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
            // prevent multiple clicks.
            val now = TimeUtil.now()
            // Clicks less than a second after the last accepted one are dropped. If a click is
            // accepted at 10,000 ms, one at 10,600 ms is ignored and one at 11,100 ms goes
            // through. Ignored clicks do not move lastClickTime.
            if(now - lastClickTime < 1000L) {
                return
            }
            lastClickTime = TimeUtil.now()

            if (item is ContentData && ContentUtil.isOttDeeplink(item)) {
                // resolve the media to hand to the deeplink handler
                var mediaData: MediaData? = null
                // An asset type other than the four listed leaves mediaData null, so nothing is
                // launched for it.
                when(item.assetType) {
                    "series" -> {
                        val seriesData = item.seriesData
                        // Only the first media entry of a series is used; a series without media
                        // leaves mediaData null.
                        if (CollectionUtils.allNotNull(seriesData) && CollectionUtils.hasItems(seriesData.media)
                            && seriesData.media.size > 0) {
                            mediaData = seriesData.media[0]
                        }
                    }

                    "vod" -> {
                        val vodData = item.vod
                        val ottDeeplinkHandler = (AppManager.appComponent as AppComponent).ottDeeplinkHandler()
                        if(CollectionUtils.allNotNull(vodData) && CollectionUtils.hasItems(vodData.media)) {
                            for (data in vodData.media) {
                                // Takes the first media entry whose media_class equals the class
                                // the handler reports for this provider, and copies the provider
                                // id onto it before launch.
                                if(data.media_class == ottDeeplinkHandler.getMediaClass(vodData.provider_id)) {
                                    data.providerId = vodData.provider_id
                                    mediaData = data
                                    break
                                }
                            }
                        }
                    }

                    "program", "channel" -> {
                        mediaData = ContentUtil.toMediaData(item)
                    }
                }

                // When no media was resolved, the click is still consumed: the method returns
                // below without falling back to normal playback.
                if(CollectionUtils.allNotNull(mediaData)) {
                    (AppManager.appComponent as AppComponent).ottDeeplinkHandler().launch(activity!!, item, mediaData)
                }

                return
            }

            // stop preview
            (navigator as ChannelItem).currentFragment?.playbackSession?.preview = null
            // The preview is cleared for every non-deeplink click, even when the item is not
            // ContentData and nothing starts.
            if (item is ContentData) {
                PlaybackStarter.start(item, navMenuController.navigator, navMenuController.playbackHost, true)
            }
        }
    }

    // Item selection listener
    val itemSelectedListener: OnItemViewSelectedListener = ItemSelectedListener()

    /**
     * Every selection first clears any running channel preview. A new preview is scheduled only
     * for CHANNEL content inside an inline content row.
     */
    inner class ItemSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?,
                                    rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
            navMenuController.clearPreview()
            if (rowViewHolder is InlineContentRowPresenter.InlineContentHolder) {
                // Moves focus onto the selected card view so key navigation continues from it.
                if (itemViewHolder != null) {
                    (itemViewHolder.view as DraweeCardView).requestFocus()
                }
                val contentData = item as ContentData?
                if(contentData != null && contentData.type == ContentData.Type.CHANNEL) {
                    // schedule a delayed preview of the selected channel
                    val channel = contentData.channel
                    navMenuController.selectedViewHolder = itemViewHolder
                    navMenuController.selectedChannel = channel
                    val previewHandler = navMenuController.handler
                    val previewRunnable = navMenuController.previewRunnable
                    // Removing before posting means only the most recent channel starts the 500 ms
                    // wait. Scrolling across three channels 200 ms apart previews only the third,
                    // 500 ms after it was selected.
                    previewHandler.removeCallbacks(previewRunnable)
                    previewHandler.postDelayed(previewRunnable, 500L)
                }
            }
        }
    }

    /**
     * Grid hosting both rows. It is created in onCreate, recreated in onViewCreated if null, and
     * added as a child fragment under the tag NavMenuFragment.
     */
    @JvmField var browseFragment: RowsGridFragment? = null
    lateinit var menuAdapter: ContentCardPresenter
    /**
     * Row list of the grid. Index 0 holds the MenuItemsPresenter row, and the code treats index 1
     * as the recently watched row.
     */
    @JvmField var rowsAdapter: ArrayObjectAdapter? = null
    @JvmField var recentsAdapter: ArrayObjectAdapter? = null
    @JvmField var recentsRow: ListRow? = null
    lateinit var navMenuController: SeriesOptionsNavigator

    lateinit var menuFocusManager: MenuFocusManager
    /**
     * Each of these subscriptions is unsubscribed before it is replaced, so at most one of each
     * kind is active.
     */
    var recentsSubscription: SearchScheduler? = null
    var recordingSubscription: SearchScheduler? = null
    var notificationSubscription: SearchScheduler? = null
    /**
     * Active profile id captured in onCreate; onStart compares it with the current one to detect a
     * profile switch.
     */
    var profileId: String? = null
    /**
     * Time of the last accepted card click, used for the one-second click guard.
     */
    var lastClickTime: Long = 0
    lateinit var viewModel: NotificationViewModel
    var mediaControllerHelper: PlaybackController? = null
    /**
     * Returned by isPlaybackPending; resetPlaybackState sets it to false when it transfers
     * playback.
     */
    var playbackPending = false
    /**
     * Reset to false whenever the recents row is removed.
     */
    var recentsLoaded = false


    companion object {
        /**
         * Grid position of the main menu row; the selection, flow and key handlers compare against
         * it.
         */
        const val MAIN_ROW_INDEX = 0
    }

    // overrides
    override fun onKeyEvent(event: KeyEvent?): Boolean {
        // A fragment that is not attached does not consume keys.
        if (!isAdded) {
            return false
        }

        // While hidden, the menu-specific handling below is skipped and the base class decides.
        if (isHidden) {
            return super.onKeyEvent(event)
        }

        // On Android TV with the main row selected, Back is always consumed here. When the focused
        // view id differs from the pinned id, that id becomes the pinned one and the view is
        // refocused. A press while focus is still on the pinned view exits the app. If focus moves
        // from view A to view B between presses, the second press pins B instead of exiting.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK && AppManager.getDeviceType() == DeviceType.ANDROID_TV
            && browseFragment!!.selectedIndex == 0) {
            // Android TV back handling
            val currentId = menuFocusManager.focusedViewId
            val pinnedId = menuFocusManager.pinnedViewId
            if(currentId == pinnedId) {
                // handle double back press
                AppLifecycle.exitApp(AppManager.appLifecycle)
            } else {
                menuFocusManager.pinnedViewId = currentId
                if (null != menuFocusManager.viewHolder) {
                    val nm = menuFocusManager.viewHolder!!.container
                    val lastFocusedFirst = nm.findViewById<View>(currentId)
                    lastFocusedFirst?.requestFocus()
                }
            }
            return true
        }

        when (event.keyCode) {
            // Shows the controls but does not consume the key; it still reaches super.onKeyEvent.
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                (navigator as ChannelItem).showControls()
            }

            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY -> {
                (navigator as ChannelItem).showControls()

                // The key is consumed only when the recently watched row is selected and its
                // selected item is ContentData. Otherwise, after showing the controls, it falls
                // through to super.
                if (browseFragment!!.selectedIndex == 1) {
                    val recentlyWatchedContentData =
                        browseFragment!!.selectedRowViewHolder()!!.selectedItem
                    if (recentlyWatchedContentData is ContentData) {
                        PlaybackStarter.start(recentlyWatchedContentData, navMenuController.navigator,
                            navMenuController.playbackHost, true)
                        return true
                    }
                }
            }

            KeyEvent.KEYCODE_BACK -> {
                // Back is consumed only when the base class allows it and the app settings state
                // is not active; in any other case it reaches super.onKeyEvent.
                if (BaseMenuFragment.isBackAllowed() && !AppSettingsHolder.get().state.isActive()) {
                    (navigator as ChannelItem).showControls()
                    onBackPressedInternal(event)
                    return true
                }
            }

            // Menu always shows the controls and is always consumed.
            KeyEvent.KEYCODE_MENU -> {
                (navigator as ChannelItem).showControls()
                return true
            }
        }
        return super.onKeyEvent(event)
    }

    override fun selectFirstRow(selected: Boolean?) {
        // Notifies a change of item 0 only, so just the main menu row is rebound. A missing or
        // empty adapter is left alone.
        if (rowsAdapter != null && rowsAdapter!!.size() > 0) {
            rowsAdapter!!.notifyItemRangeChanged(0, 1)
        }
    }

    /**
     * Same name that the selection listener sets on the host when the main row is selected.
     */
    override fun getScreenName(): String {
        return "Main Navigation"
    }


    // ////////////////////////////////////   Lifecycle  /////////////////////////////////////

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The controller is built once; later calls keep the existing one until onDestroy nulls
        // it.
        if(mediaControllerHelper == null) {
            val controller = PlaybackController(this)
            mediaControllerHelper = controller
            controller.reset()
            // Any callback the controller already holds is unregistered from its current media
            // controller before that controller is replaced. A fresh MediaControllerCallback is
            // then registered on the one from AppSettingsHolder. onDestroy undoes this in the same
            // order: reset, then unregister.
            val oldCallback = controller.callback
            if (oldCallback != null) {
                controller.mediaController?.unregisterCallback(oldCallback)
            }
            controller.mediaController = AppSettingsHolder.get().mediaController
            val callback = MediaControllerCallback(controller)
            controller.callback = callback
            controller.mediaController?.registerCallback(callback, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggerSource.getInstance().log("NavMenuFragment", "OnCreate")
        // Set before the grid fragment and adapters are built.
        isCreated = true
        browseFragment = RowsGridFragment()
        menuAdapter = ContentCardPresenter(RecordingOptionsHandler(playbackHost, navigator))
        // The Recently Watched row's cards (MenuDataAction kind 0 fills it).
        recentsAdapter = ArrayObjectAdapter(menuAdapter)
        // Shares menuAdapter with the recents row, and provides the preview handler, runnable and
        // selected-channel fields that the item listeners use.
        navMenuController = SeriesOptionsNavigator(menuAdapter, navigator, playbackHost)
        menuFocusManager = MenuFocusManager(navigator,
            (AppManager.appComponent as AppComponent).loginController(),
            (AppManager.appComponent as AppComponent).component.notificationHelperProvider.get())

        // Its state is observed in onViewCreated when the grid is first built.
        viewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)

        profileId = (AppManager.appComponent as AppComponent).profileManager().activeProfileId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tv_main_menu_fragment, container, false)
    }

    override fun onDestroy() {
        selectionListener = null
        // Detaches the selection listener from both places where onViewCreated attached it.
        browseFragment!!.gridSelectionListener = null
        browseFragment!!.gridView?.setOnChildViewHolderSelectedListener(null)

        if (mediaControllerHelper != null) {
            mediaControllerHelper!!.reset()
            val callback = mediaControllerHelper!!.callback
            if (callback != null) {
                mediaControllerHelper!!.mediaController?.unregisterCallback(callback)
            }
            mediaControllerHelper = null
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        // The subscriptions made in onViewCreated end with the view. recentsSubscription is ended
        // in onStop instead.
        if (recordingSubscription != null) {
            recordingSubscription!!.unsubscribe()
            recordingSubscription = null
        }

        if(notificationSubscription != null) {
            notificationSubscription!!.unsubscribe()
            notificationSubscription = null
        }

        super.onDestroyView()
    }

    // Reset the menu when hidden, refresh it when shown again
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Hiding resets the selection to the main row, so the menu reopens on it.
        if (hidden) {
            selectMainRow()
        } else {
            if (playbackHost != null) {
                (playbackHost as TvController).onMenuShown()
            }

            // A pending home or menu target is applied before the recents row is reloaded.
            handleHomeFlow()
            loadRecentlyWatched()
        }
    }

    override fun onResume() {
        super.onResume()

        if(navigator != null) {
            // If startup has finished, the navigator is told it is ready now. Otherwise it is
            // marked pending and waits for startup.
            if(AppManager.bootstrap.getStartupObservable().isComplete()) {
                (this.navigator as ChannelItem).startupPending = false
                (this.navigator as ChannelItem).onStartupReady()
            } else {
                (this.navigator as ChannelItem).startupPending = true
                (this.navigator as ChannelItem).awaitStartup()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val newProfileId = (AppManager.appComponent as AppComponent).profileManager().activeProfileId
        // After a profile switch, the previous profile's recents row and items are dropped before
        // the reload below.
        if (profileId != newProfileId) {
            removeRecentsRow()
            profileId = newProfileId
        }

        loadRecentlyWatched()
        // Reattaches the adapter that onStop detached, and only when the grid has none, so an
        // adapter that is already set is kept.
        if(browseFragment != null && rowsAdapter != null && browseFragment!!.adapter == null) {
            browseFragment!!.adapter = rowsAdapter
        }

    }

    override fun onStop() {
        super.onStop()

        // Passing null clears pendingFlowAction; the flow handlers then find nothing to apply.
        onFlowAction(null)
        if (recentsSubscription != null && !recentsSubscription!!.isUnsubscribed) {
            recentsSubscription!!.unsubscribe()
            recentsSubscription = null
        }
        if (browseFragment != null) {
            // The adapter is removed from both the fragment and its RecyclerView; onStart puts it
            // back on the fragment.
            browseFragment!!.adapter = null
            browseFragment!!.recyclerView?.adapter = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // For DeviceType.FIRE_TV the exit hint is built as start text, an inline back icon, then
        // end text, with a separate accessibility description.
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            val fireTvExitInfo = view.findViewById<View>(R.id.txt_back_exit_app_info) as TextView

            val iconDrawable = ImageSpan(context!!, R.drawable.icon_back_firetv, ImageSpan.ALIGN_BASELINE)
            fireTvExitInfo.setText(SpannableStringBuilder().append((AppManager.appComponent as AppComponent).stringProvider()
                .getString(R.string.exit_app_msg_start)).append(" ", iconDrawable, 0)
                .append(" ").append((AppManager.appComponent as AppComponent).stringProvider().getString(R.string.exit_app_msg_end)))
            fireTvExitInfo
                .contentDescription = (AppManager.appComponent as AppComponent).stringProvider().getString(
                R.string.accessibility_txt_exit_info)
            fireTvExitInfo.visibility = View.VISIBLE
        }

        // add the grid fragment
        val fragmentManager = this.childFragmentManager

        // The tag check keeps the grid fragment from being added twice when the view is recreated
        // while the child fragment manager still holds it. In that case the rows, presenters and
        // listeners are not rebuilt either.
        if (fragmentManager.findFragmentByTag("NavMenuFragment") == null) {
            if(browseFragment == null) {
                browseFragment = RowsGridFragment()
            }
            viewModel.state.observe(this, ProfileObserver(this, 4))
            browseFragment!!.setMainRowActive(false)

            // MenuItemsPresenter rows are rendered by menuFocusManager and ListRow rows by
            // InlineContentRowPresenter.
            val rowsPresenter = ClassPresenterSelector()
            rowsPresenter.addClassPresenter(MenuItemsPresenter::class.java, menuFocusManager)
                .addClassPresenter(ListRow::class.java, InlineContentRowPresenter(0))
            CardRowConfigurer.configure(rowsPresenter)
            rowsAdapter = ArrayObjectAdapter(rowsPresenter)

            // align the rows from the real screen height
            val display = (AppManager.getContext().getSystemService("window") as WindowManager).defaultDisplay
            val point = Point()
            display.getRealSize(point)
            // Alignment is the real screen height minus the top align offset and the space above
            // the rows. With a height of 1080, an offset of 100, a card height of 200 and a
            // branding margin of 50, topSpace is 250 and the alignment is 1080 - 350 = 730.
            val screenHeight = point.y
            val brandingMarginTop = resources.getDimensionPixelOffset(R.dimen.tv_main_branding_margin_top)
            val topSpace = resources.getDimensionPixelOffset(R.dimen.tv_recently_watched_card_height) +
                    brandingMarginTop
            val alignment = screenHeight - (resources.getInteger(R.integer.window_top_align_offset) + topSpace)
            browseFragment!!.setAlignment(alignment)
            browseFragment!!.setAdapter(rowsAdapter)
            // The main menu row always goes in first, at MAIN_ROW_INDEX.
            rowsAdapter!!.add(0, MenuItemsPresenter(menuFocusManager.mainNavItems()))
            browseFragment!!.setOnItemViewClickedListener(itemClickListener)
            browseFragment!!.setOnItemViewSelectedListener(itemSelectedListener)

            // The same listener is set on the fragment and directly on its grid view; onDestroy
            // clears both.
            browseFragment!!.gridSelectionListener = selectionListener
            browseFragment!!.gridView?.setOnChildViewHolderSelectedListener(selectionListener)

            // add fragment to ui
            fragmentManager.beginTransaction()
                    .add(R.id.nav_menu_fragment_container, browseFragment!!, "NavMenuFragment")
                    .commit()
        }

        // Set the branding image
        if(ConnectUtils.hasCustomBranding()) {
            val brandingAssets = (AppManager.appComponent as AppComponent).brandingManager().assets
            val tvMainBranding = requireView().findViewById<ImageView>(R.id.tv_main_branding)
            // Loads the 2x custom branding image into the main branding view.
            tvMainBranding.setImageDrawable(brandingAssets.imageLoader.get2xDrawable("tv_main_branding.png"))
        }

        // Enable the TiVo Branding logo
        setTivoBrandingVisible(true)

        // Recording and notification subscriptions are rebuilt on every view creation, even when
        // the grid fragment already existed.
        if(recordingSubscription != null) {
            recordingSubscription!!.unsubscribe()
            recordingSubscription = null
        }

        val recordingManager = RecordingManager.observeRecordings()
        // Recording updates are delivered on the main thread to MenuDataAction with kind 1.
        recordingSubscription = recordingManager.observeOn(AppSchedulers.main())
                .subscribe(MenuDataAction(this, 1))

        // subscribe for notification center notifications
        if(notificationSubscription != null) {
            notificationSubscription!!.unsubscribe()
            notificationSubscription = null
        }

        // The notification state is read on the io scheduler and delivered on the main thread.
        notificationSubscription = (AppManager.appComponent as AppComponent).component.notificationHelperProvider.get()
                .notificationStateObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(MenuErrorAction(this, 1))
    }
    

    // ///////////////////////////////////   User Interaction  ////////////////////////////////////

    override fun onFlowAction(x: FlowAction?) {
        // The action is always stored, even when it cannot be applied yet.
        pendingFlowAction = x

        if (isVisible && isResumed) {
            handleHomeFlow()
            handleRecentsFlow()
        }
    }

    // /////////////////////////////////// UI View Updates   ////////////////////////////////////

    fun removeRecentsRow() {
        // Clears the cards first, so an adapter that is reused later starts empty.
        recentsAdapter?.clear()

        // The row is removed only if it was created; recentsLoaded is cleared either way.
        if (recentsRow != null) {
            recentsRow!!.headerItem = null
            rowsAdapter!!.remove(recentsRow)
        }
        recentsLoaded = false
    }

    /**
     * Consumes only home and menu targets. Any other target stays in pendingFlowAction for
     * handleRecentsFlow.
     */
    fun handleHomeFlow() {
        val action = pendingFlowAction
        if (action != null) {
            val screen = action.target
            if (screen == "home" || screen == "menu") {
                selectMainRow()
                pendingFlowAction = null
            }
        }
    }

    fun handleRecentsFlow() {
        val action = pendingFlowAction
        if (action != null) {
            val screen = action.target
            if (screen == "recents") {
                // A recents target is consumed even when no recent items are loaded; the move to
                // the row happens only with at least one item.
                if (recentsAdapter!!.size() > 0) {
                    setTivoBrandingVisible(false)
                    browseFragment!!.setMainRowActive(true)
                    navMenuController.selectMainRowHandler(rowsAdapter, browseFragment, true)
                    // Selects the recently watched row the same way the selection listener does
                    // for position 1.
                    browseFragment!!.setSelectedPosition(1, true)
                    (playbackHost as TvController).setScreen("Recently Watched")
                    handler.post(TaskDispatcher(this, 23))
                }

                pendingFlowAction = null
            }
        }
    }

    fun selectMainRow() {
        browseFragment!!.setMainRowActive(false)
        setTivoBrandingVisible(true)
        // Puts the selected row's inner grid back to its first card before the main row is
        // selected.
        val recentlyWatchedItem =
            browseFragment!!.selectedRowViewHolder() as InlineContentRowPresenter.InlineContentHolder?

        if (recentlyWatchedItem != null) {
            recentlyWatchedItem.gridView.selectedPosition = 0
        }
        browseFragment!!.setSelectedPosition(MAIN_ROW_INDEX, false)
        navMenuController.clearPreview()
    }

    /**
     * Shows or hides the TiVo Branding logo
     */
    fun setTivoBrandingVisible(show: Boolean) {
        // The logo is shown only when the device is a TV, the show_tivo_branding feature flag is
        // true, and show is true.
        val isVisible = (if (AppManager.isTv())
            (AppManager.appComponent as AppComponent).featureConfig().getBoolean("show_tivo_branding") else false) && show
        val tivoBranding = view!!.findViewById<View>(R.id.tv_tivo_powered)

        if (isVisible) {
            tivoBranding.visibility = View.VISIBLE
            tivoBranding.animate().alpha(0.8f)
        } else {
            // Hiding only fades alpha to 0; visibility is not changed, so the view keeps its place
            // in the layout.
            tivoBranding.animate().alpha(0f)
        }
    }

    // ////////////////////////////////////   Data Loading   ////////////////////////////////////

    fun loadRecentlyWatched() {
        // In lite UX mode nothing is reloaded, and any recents already shown are left as they are.
        val isLiteUXMode = (AppManager.appComponent as AppComponent).profileManager().isLiteUXMode
        if(isLiteUXMode) {
            return
        }

        // A previous load still running is cancelled, so only the newest result fills the row.
        if (recentsSubscription != null && !recentsSubscription!!.isUnsubscribed) {
            recentsSubscription!!.unsubscribe()
            recentsSubscription = null
        }

        val source = ContentDataSourceFactory.create(ContentDataSource.Type.RECENTLY_WATCHED)
        // With VOD enabled and "bte2" among the OTT providers, five content types are requested;
        // with neither, three.
        val contentTypes = if (VodFeature.isEnabled()) {
            arrayListOf("channel", "vod", "recording", "program")
        } else {
            arrayListOf("channel", "recording", "program")
        }
        if (ContentUtil.getOttProviders().contains("bte2")) {
            contentTypes.add("series")
        }
        // The HashSet removes duplicates but does not keep the list order, so the order of types
        // in the joined string is not fixed.
        val typeSet = HashSet<String>()
        val recentsQuery = RecentsQuery()
        typeSet.addAll(contentTypes)
        // The query takes the flag as a string, so it is set to "false".
        recentsQuery.filterEnabled = false.toString()
        if (!typeSet.isEmpty()) {
            recentsQuery.contentTypes = CollectionUtils.join(typeSet)
        }

        // take(15) keeps at most the first 15 items, and toList emits them as one list when the
        // source completes or after the 15th item. An empty source yields an empty list. Results
        // go to MenuDataAction and errors to MenuErrorAction, both with kind 0, on the main
        // thread.
        recentsSubscription = source.load(recentsQuery)
                .subscribeOn(Schedulers.io())
                .take(15)
                .toList()
                .observeOn(AppSchedulers.main())
                .subscribe(MenuDataAction(this, 0),
                        MenuErrorAction(this, 0)::call)
    }

    /**
     * Hands playback over to the channel item screen when this fragment is the current one,
     * has no active playback and the channel item fragment is hidden.
     */
    fun resetPlaybackState() {
        // Acts only when this fragment is the navigator's current fragment.
        val channelItem = this.navigator as ChannelItem
        val current = channelItem.currentFragment
        if(current === this) {
            val session = current.playbackSession
            // A transfer needs no active playback on the session (or no session at all) and a
            // hidden channel item fragment; otherwise playbackPending keeps its value.
            if ((session == null || session.activePlayback == null) &&
                channelItem.channelItemFragment.isHidden) {
                playbackPending = false
                (this.navigator as ChannelItem).transferPlayback()
            }
        }
    }

    override fun isPlaybackPending() : Boolean = playbackPending
}
