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
import com.symerex.client.connect.core.epg.EpgFragment
import com.symerex.client.connect.core.log.event.payload.ScreenInfo
import listeners.FocusHandler

/**
 * The TV Live page: the guide grid ([liveView]) or the catchup rows ([catchupView]) under a row
 * of controls. The control button opens the live filters; channel numbers typed on the remote go
 * to the view shown.
 */
class LiveFragmentPage : Fragment(), ChannelNumberInput.Host {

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
        root.addView(controlButton)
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
            catchupView = shown as? CatchupFragment
        }
    }

    /** Shows the guide grid. */
    fun showLive() {
        val guide = EpgFragment()
        childFragmentManager.beginTransaction().replace(R.id.live_page_content, guide).commitNow()
        liveView = guide
        catchupView = null
    }

    /** Shows the catchup rows. */
    fun showCatchup() {
        val catchup = CatchupFragment()
        childFragmentManager.beginTransaction().replace(R.id.live_page_content, catchup).commitNow()
        catchupView = catchup
        liveView = null
    }

    /** The controls got the focus: the guide's preview card goes away so it does not cover them. */
    fun onControlsFocused() {
        liveView?.hideOverlay()
    }

    /** The control button was pressed: the live filters open over the page. */
    fun onControlClicked() {
        val filters = LiveFragment2()
        filters.listener = object : LiveFragment2.LiveFragmentListener {
            /** The filter list is open already; it only takes the focus back. */
            override fun openMenu() {
                filters.view?.requestFocus()
            }

            override fun hideFilterButton() {
                childFragmentManager.beginTransaction().remove(filters).commitNow()
                controlButton.requestFocus()
            }

            override fun onFilterSelected() {
                hideFilterButton()
                refreshLiveView(true)
            }
        }
        childFragmentManager.beginTransaction().add(R.id.live_page_content, filters).commitNow()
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
