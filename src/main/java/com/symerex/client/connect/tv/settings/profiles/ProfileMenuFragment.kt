package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import alert.ErrorAlert
import app.core.AppComponent
import app.tv.cards.InlineContentRowPresenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.NetworkUtil
import com.summitbroadband.tv.platform.R
import presenters.PresenterDefaults
import schedulers.UiSchedulers

/**
 * Displays the loaded profiles of the user and switches the active profile when one is clicked.
 */
class ProfileMenuFragment : RowsSupportFragment(), OnItemViewSelectedListener, OnItemViewClickedListener {
    var menuListener: MenuNavigator? = null
    var playbackHost: PlaybackHost? = null

    /** Whether or not new profiles should be allowed. Defaults to false. */
    var allowAddProfile = false

    /** Whether or not the active profile should be highlighted when the menu is loaded. Defaults to false. */
    var highlightActive = false
    var switchCallback: ProfileMenuListener? = null

    /** Whether or not a toast needs to be shown when switching profiles.  */
    var showSwitchToast = false

    /**
     * Whether or not the current channel still has to be refreshed once the fragment is resumed.
     */
    var pendingRefresh = false

    /**
     * A callback interface to allow other controllers to choose their own way of handling a successful profile switch.
     */
    interface ProfileMenuListener {
        /**
         * Called when a profile switch was completed successfully.
         */
        fun onProfileSwitched() = playCurrentChannel()

        /** Plays the channel the new profile starts on; by default nothing is played. */
        fun playCurrentChannel() {}
    }

    /** Whether the menu is shown inside another screen (the settings menu) rather than on its own. */
    var isEmbedded = false

    /** The navigator of the menu, under the name the hosting screens use ([menuListener]). */
    var menuNavigator: MenuNavigator?
        get() = menuListener
        set(value) {
            menuListener = value
        }

    /** The playback host, under the name the hosting screens use ([playbackHost]). */
    var actionHandler: PlaybackHost?
        get() = playbackHost
        set(value) {
            playbackHost = value
        }

    /**
     * Set by screens that show this menu as their whole content (the default profile screen):
     * the menu stays open after a switch, with the active profile highlighted.
     */
    var keepMenuOpen: Boolean
        get() = highlightActive
        set(value) {
            highlightActive = value
        }

    /** Loads the profile menu again, for example after a profile was added or switched. */
    fun refresh() {
        loadProfileMenu()
    }

    /**
     * Loads the profile menu items into the view
     */
    fun loadProfileMenu() {
        //load the profiles, admin profile, active profile and last active profile id
        val manager = (AppManager.dependencies as AppComponent).profileManager
        val profiles = manager.loadedProfiles
        val current = manager.adminProfile
        val active = manager.activeProfile
        // lastActiveProfileId wins. If it is empty, fall back to the active profile, then the
        // admin profile. If both are null it stays empty and no card is focused.
        var activeProfileId: String = manager.lastActiveProfileId
        if (activeProfileId.isEmpty()) {    //fall back to the active profile, then the admin profile
            activeProfileId = active?.profile_id ?: current?.profile_id ?: ""
        }

        val listRowPresenter =
            ProfileCardPresenter(allowAddProfile, profiles.size, highlightActive, showSwitchToast)

        //load the menu with the existing profiles
        val adapter = ArrayObjectAdapter(listRowPresenter)

        // Calculate focused index
        var focusIndex = -1
        for (i in profiles.indices) {
            val profile = profiles[i]
            // Cards are added in loadedProfiles order, so index i matches the card's adapter
            // position.
            adapter.add(profile)
            if (activeProfileId.equals(profile.profile_id, ignoreCase = true) && highlightActive) {
                focusIndex = i
            }
        }

        // All profile cards sit in a single row.
        val objAdapter = ListRow(adapter)
        val inlineContentRowPresenter = InlineContentRowPresenter(
            resources.getDimension(R.dimen.tv_profile_default_menu_item_horizontal_padding).toInt(),
            focusIndex
        )
        PresenterDefaults.apply(inlineContentRowPresenter)
        val selectAdapter = ArrayObjectAdapter(inlineContentRowPresenter)
        selectAdapter.add(objAdapter)
        setAdapter(selectAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnItemViewClickedListener(this)
        setOnItemViewSelectedListener(this)
        loadProfileMenu()

        // The prompt is announced on every creation, not only the first.
        AppManager.bootstrap.voiceOver
            .announce(
                AppManager.getContext().getString(R.string.accessibility_who_is_watching_with_hint)
            )
    }

    override fun onItemSelected(
        rowViewHolder: Presenter.ViewHolder?, o: Any?, itemViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        val currentItem = row as Row?
    }

    /**
     * Clicks are ignored entirely while menuListener is null.
     */
    override fun onItemClicked(
        rowHolder: Presenter.ViewHolder?, item: Any, itemHolder: RowPresenter.ViewHolder?,
        rowObject: Row?
    ) {
        val row = rowObject as Row?
        if (menuListener != null) {
            val profile = item as Profile
            val activeProfile = (AppManager.dependencies as AppComponent).profileManager.activeProfile

            // A missing active profile is reported as a switch error without attempting a switch.
            if (activeProfile == null) {
                val e = IllegalStateException("Active profile shouldn't be null here")
                showSwitchError(e)
                return
            }
            // With showSwitchToast on, clicking the already active profile does nothing. Otherwise
            // a switch is requested even for the same profile.
            if (showSwitchToast && activeProfile.profile_id == profile.profile_id) {
            } else {
                //select the profile when a profile cell is clicked
                if (playbackHost != null) {
                    (playbackHost as TvController).showProgress()
                }
                (AppManager.dependencies as AppComponent).profileManager.switchActiveProfileSingle(profile.profile_id)
                    .observeOn(UiSchedulers.mainThread())
                    .subscribe(ProfileSwitchSubscriber(this))
            }
        }
    }

    /**
     * Show an error alert regarding a profile switch error.
     * @param e The exception to show.
     */
    fun showSwitchError(e: Throwable?) {
        // Without an activity, nothing is logged or shown.
        if (activity != null) {
            Logger2.getInstance().debug("NET003DEBUG", "DefaultProfileMenuFragment error in switchProfile: {}, network connected: {}", e, NetworkUtil.isConnected(context))
            val builder = ErrorAlert.ErrorAlertBuilder("DefaultProfileMenu: Switch profile error: $e")
            builder.setDismissible()
            builder.setOwnerActivity(activity)
            builder.show(activity)
        }
    }

    /**
     * Performs a refresh deferred by ProfileSwitchSubscriber when a switch finished while this
     * fragment was not resumed.
     */
    override fun onResume() {
        super.onResume()
        if (pendingRefresh && menuListener != null) {
            pendingRefresh = false
            (menuListener as ChannelItem).refreshChannel()
        }
    }
}
