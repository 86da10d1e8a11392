package com.symerex.client.connect.tv.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.catchup.CatchupFragment
import app.core.AppComponent
import app.tiles2.TileList
import app.tv.channelinput.ChannelNumberInput
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgFragment
import com.symerex.client.connect.core.epg.LiveFilterStore
import com.symerex.client.connect.core.epg.ProgramRecord
import com.symerex.client.connect.core.log.event.payload.ScreenInfo
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator
import listeners.FocusHandler
import listeners.LiveCardPresenter

/**
 * The TV Live page: the guide grid ([liveView]) or the catchup rows ([catchupView]) under a row
 * of controls. The control button shows the buttons of [overlay]: the live filters (picking one
 * opens the live page of that filter), the local channels app, favourites only and catch-up.
 * Channel numbers typed on the remote go to the view shown.
 * A channel chosen in the guide plays full screen.
 */
class LiveFragmentPage : Fragment(), ChannelNumberInput.Host, EpgFragment.GuideCallback, EpgFragment.EpgListener {

    /** What the analytics screen events of this page carry. */
    @JvmField
    val screenData = ScreenInfo()

    /** The guide grid, while the live tab is shown. */
    @JvmField
    var liveView: EpgFragment? = null

    /** The catchup rows, while the catchup tab is shown. */
    @JvmField
    var catchupView: CatchupFragment? = null

    lateinit var controlButton: Button

    /** The buttons shown over the page when the control button is pressed. */
    lateinit var overlay: TransitionOverlayLayout

    /** The favorite channels of the active profile, as a row. */
    val favoritesList: TileList
        get() {
            val dependencies = AppManager.dependencies as AppComponent
            val favorites = dependencies.getFavoritesManager().getFavorites()
            val channels = AppManager.bootstrap.getEpgService().getChannelList()
                .filter { favorites.contains(it.channelId) }
                .map { ContentDataMapper.fromChannel(it) }
            return TileList(requireContext().getString(R.string.live_favorites_title), "favorites", null, channels, "channel")
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        controlButton = Button(context)
        controlButton.setText(R.string.shell_overlay_filter)
        controlButton.onFocusChangeListener = FocusHandler(this, 0)
        controlButton.setOnClickListener { onControlClicked() }
        root.addView(controlButton)
        overlay = TransitionOverlayLayout(context)
        overlay.uiFragmentInterface = requireActivity() as ChannelItem
        overlay.buttonFilter.setOnClickListener { openFilters() }
        overlay.buttonFavorite.setOnClickListener { toggleFavoritesOnly() }
        overlay.buttonReplay.setOnClickListener { showCatchup() }
        root.addView(overlay)
        val content = FrameLayout(context)
        content.id = R.id.live_page_content
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            showLive()
        } else {
            val shown = childFragmentManager.findFragmentById(R.id.live_page_content)
            liveView = shown as? EpgFragment
            liveView?.guideSettings = LiveCardPresenter(this, requireActivity() as MenuNavigator, requireActivity() as PlaybackHost)
            liveView?.guideCallback = this
            liveView?.listener = this
            catchupView = shown as? CatchupFragment
        }
    }

    /** Shows the guide grid. */
    fun showLive() {
        val guide = EpgFragment()
        guide.guideSettings = LiveCardPresenter(this, requireActivity() as MenuNavigator, requireActivity() as PlaybackHost)
        guide.guideCallback = this
        guide.listener = this
        childFragmentManager.beginTransaction().replace(R.id.live_page_content, guide).commitNow()
        liveView = guide
        catchupView = null
    }

    /** The guide is shown now, so its selection follows the focus. */
    override fun isGuideVisible(): Boolean = isShowing(liveView)

    /** The user left the guide for the channel, or typed its number: it plays full screen. */
    override fun onChannelSelected(channel: EpgChannel) {
        (requireActivity() as ChannelItem).openContent(ContentDataMapper.fromChannel(channel), null)
    }

    override fun onProgramFocused(programRecord: ProgramRecord) {}
    override fun onProgramsLoaded(channelIds: ArrayList<String>) {}
    override fun onChannelUpdated(channel: EpgChannel, pinned: Boolean) {}
    override fun onRefreshed() {}
    override fun onLoaded() {}
    override fun isReady(): Boolean = true
    override fun onChannelsLoaded(channels: List<EpgChannel>) {}

    /** Shows the catchup rows of the channels, from the channel watched last (else the first). */
    fun showCatchup() {
        val catchup = CatchupFragment()
        catchup.menuItems = requireActivity() as com.symerex.client.connect.tv.menu.MenuNavigator
        catchup.connector = requireActivity() as com.symerex.client.connect.tv.PlaybackHost
        val channels = AppManager.bootstrap.getEpgService().getChannelList()
        catchup.epgChannels = channels
        val lastId = com.symerex.client.connect.core.util.ChannelPreferences.getLastChannelId()
        catchup.currentChannel = channels.firstOrNull { it.channelId == lastId } ?: channels.firstOrNull()
        childFragmentManager.beginTransaction().replace(R.id.live_page_content, catchup).commitNow()
        catchupView = catchup
        liveView = null
    }

    /** The controls got the focus: the guide's preview card goes away so it does not cover them. */
    fun onControlsFocused() {
        liveView?.hideOverlay()
    }

    /** The control button was pressed: the buttons of the overlay show, the filter button focused. */
    fun onControlClicked() {
        overlay.updateOverlay(overlay.buttonFilter.id)
    }

    /** The live filters open over the page; picking one opens the live page of that filter. */
    fun openFilters() {
        val filters = LiveFragment2()
        filters.listener = OverlayButtonListener(overlay)
        childFragmentManager.beginTransaction().add(R.id.live_page_content, filters).commitNow()
    }

    /** Turns favourites-only on or off; the guide then lists only the favourite channels, or all again. */
    fun toggleFavoritesOnly() {
        val store = LiveFilterStore.getInstance()
        store.setFavoritesOnlyMode(!store.isFavoritesOnly())
        refreshLiveView(true)
    }

    /** Reloads the guide; without [force] only while it is shown. */
    fun refreshLiveView(force: Boolean) {
        val guide = liveView ?: return
        if (force || isShowing(guide)) {
            guide.reloadData()
        }
    }

    /** Reloads the catchup rows; without [force] only while they are shown. */
    fun refreshCatchupView(force: Boolean) {
        val catchup = catchupView ?: return
        if (force || isShowing(catchup)) {
            catchup.refreshRows()
        }
    }

    companion object {
        /** True when the fragment exists and is shown. */
        @JvmStatic
        fun isShowing(fragment: Fragment?): Boolean = fragment != null && fragment.isAdded && fragment.isVisible
    }
}
