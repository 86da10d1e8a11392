/*
 * Lists the stored profiles in a Leanback rows view and routes clicks on them to detail, add and
 * delete flows. reloadProfiles rebuilds the whole adapter from the profile manager on every resume
 * and whenever the delete presenter reports progress. It also asks the host listener to show or
 * hide the profile-limit footer. Opening or adding a profile pushes a
 * ProfileDetailsFullViewFragment through the navigator, while removing one shows a confirmation
 * alert whose confirm action goes to a lazily created DeleteProfilePresenter. After a deletion,
 * playback is stopped and the profile picker is pushed with a listener that restarts the initial
 * channel.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.OnItemViewSelectedListener

import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.ActionCallback
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.TvMenuNavigator
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.ChannelSelector
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.settings.profiles.delete.DeleteProfileModel
import com.symerex.client.connect.tv.settings.profiles.delete.DeleteProfilePresenter
import com.symerex.client.rest.data.Profile
import com.summitbroadband.tv.platform.R

import actions.DismissHandler
import alert.ErrorAlert
import app.core.AppComponent
import app.media.url.AppSettingsHolder
import alert.AlertBuilder
import alert.AlertBuilderFactory
import presenters.PresenterSelectors

/**
 * Fragment to display profiles. Child fragment of [ManageProfilesFullViewFragment].
 */
class ManageProfilesFragment : RowsSupportFragment(), OnItemViewSelectedListener, EditRemoveProfilesPresenter.Listener,
    ProfileSelectionPresenter.ProfileSelectionListener {
    // Menu Navigator
    var menuInterface: MenuNavigator? = null

    // Action handler
    var actionHandler: PlaybackHost? = null
    /**
     * reloadProfiles adds the add-profile item, or touches the limit footer, only when this is
     * set.
     */
    var listener: ProfileLimitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Row selections are routed to onItemSelected below.
        setOnItemViewSelectedListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up profiles added, edited or removed on screens pushed
        // from here.
        reloadProfiles()
    }

    /**
     * Builds a fresh presenter selector and adapter on each call and replaces the old ones. For
     * example, with three loaded profiles and two free slots the add item is inserted at index 0,
     * giving four rows with it first. With no free slots there are three rows and the limit footer
     * is shown instead.
     */
    fun reloadProfiles() {
        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(EditRemoveProfilesPresenter.ProfileItem::class.java, EditRemoveProfilesPresenter(this))
        presenterSelector.addClassPresenter(ProfileSelectionPresenter.ProfileSelectionItem::class.java, ProfileSelectionPresenter(this))
        PresenterSelectors.prepare(presenterSelector)
        val rowsAdapter = ArrayObjectAdapter(presenterSelector)
        for (item in (AppManager.dependencies as AppComponent).getProfileManager().getLoadedProfiles()) {
            rowsAdapter.add(EditRemoveProfilesPresenter.ProfileItem(item))
        }

        // conditionally add add profile item
        if (listener != null) {
            val remainingProfiles = (AppManager.dependencies as AppComponent).getProfileManager().getNumberOfRemainingProfileSlots()
            if (remainingProfiles > 0) {
                rowsAdapter.add(0, ProfileSelectionPresenter.ProfileSelectionItem())
                listener?.hideProfileLimit()
            } else {
                // show profile limit footer
                listener?.showProfileLimit()
            }
        }
        // After the adapter is swapped, actionHandler must be a TvController or null, since any
        // other PlaybackHost fails the cast on the next line.
        adapter = rowsAdapter
        (actionHandler as TvController?)?.refresh()
        // MENU_INDEX 0 selects the add item when it is present, otherwise the first profile.
        setSelectedPosition(MENU_INDEX, true)
    }

    override fun onDestroy() {
        // Unsubscribes a delete request that is still running, so its results stop being delivered
        // once the fragment is destroyed.
        deleteHelper?.request?.subscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gridView: VerticalGridView = view.findViewById(R.id.container_list)
        // Scroll item by item
        gridView.setFocusScrollStrategy(1)
        gridView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * Delete profile object.
     */
    var deleteHelper: DeleteProfilePresenter? = null

    /**
     * Receives the outcome of a deletion from DeleteProfilePresenter, which is created with this
     * object in onRemoveProfileClicked.
     */
    val deleteListener = object : DeleteProfilePresenter.DeleteProfileCallbacks {

        override fun onProfileDeleted() {
            // Restarts playback once a profile is chosen after a deletion. Nothing plays when
            // ChannelSelector has no initial channel. If the channel's id matches the current
            // session's channel id, ignoring case, that channel is started directly; otherwise
            // initial playback is started with false. Both paths need actionHandler and
            // menuInterface to be non-null, or the !! throws.
            class ResumeCurrentChannelAction(val fragment: ManageProfilesFragment) : ProfileMenuFragment.ProfileMenuListener {
                override fun playCurrentChannel() {
                    val channel = ChannelSelector.initialChannel
                    if (channel != null) {
                        // Play the initial channel directly when it matches the current session's channel.
                        val currentSession = AppSettingsHolder.getInstance().playbackSession
                        val channelId = currentSession?.programData?.channel_id ?: ""
                        if (channel.channelId.equals(channelId, ignoreCase = true)) {
                            PlaybackHelper(fragment.actionHandler!!, fragment.menuInterface!!).startPlayback(ContentDataMapper.toContentData(channel))
                            return
                        }

                        PlaybackHelper(fragment.actionHandler!!, fragment.menuInterface!!).startInitialPlayback(false)
                    }
                }
            }

            // Use the media session's transport controls before returning to profile selection.
            AppSettingsHolder.getInstance().mediaController?.transportControls?.stop()
            // The new picker receives the resume action as its menuListener, which
            // DefaultProfileFragment passes to its menu as switchCallback.
            val fragment = DefaultProfileFragment()
            fragment.menuListener = ResumeCurrentChannelAction(this@ManageProfilesFragment)
            (menuInterface as TvMenuNavigator?)?.pushFragment(fragment, true)
        }

        override fun showProgress() {
            // Progress is reported by rebuilding the list from the profile manager, not by showing
            // an indicator.
            reloadProfiles()
        }

        override fun showError(message: String?, throwable: Throwable?) {
            Logger2.getInstance().debug(
                    "NET003DEBUG",
                    "ManageProfilesFragment.handleError()")
            // The builder gets both the raw message and fixed title and message resources;
            // ErrorAlert.Builder decides which text is displayed.
            val builder = ErrorAlert.Builder(message)
            builder.titleRes = R.string.manage_recording_error_alert_title
            builder.messageRes = R.string.connect_shared_profile_failed_message
            builder.prepare()
            builder.show(activity)
        }

        // When the presenter reports the last admin profile, this screen is popped and the list is
        // left as it is.
        override fun onLastAdminProfile() {
            (menuInterface as TvMenuNavigator?)?.popBackStack()
        }
    }

    /**
     * Callback when user clicks on an existing profile.
     *
     * @param profile Profile object
     */
    override fun onProfileClicked(profile: Profile?) {
        val fragment = ProfileDetailsFullViewFragment()
        // The profile travels as JSON under the key "selected profile", which the details fragment
        // must read back. A null profile becomes the JSON text null.
        val msg = Gson().toJson(profile)
        val bundle = Bundle()
        bundle.putString("selected profile", msg)
        fragment.arguments = bundle
        (menuInterface as TvMenuNavigator?)?.pushFragment(fragment, true)
    }

    /**
     * Callback when user clicks on remove profile button.
     *
     * @param profile Profile object
     */
    override fun onRemoveProfileClicked(profile: Profile) {
        // The presenter is created on the first remove click and then reused. While actionHandler
        // is null it stays null and no alert is shown.
        if (deleteHelper == null) {
            val actionCallback = actionHandler
            deleteHelper = if (actionCallback != null) DeleteProfilePresenter(actionCallback as TvController?, deleteListener) else null
        }

        val context: FragmentActivity? = activity
        val helper = deleteHelper
        // User clicked to remove a profile.
        // Show confirmation alert before performing actual remove operation.
        if (context != null && helper != null) {
            val nickName = profile.user_nick_name
            // Confirming the alert hands the profile to the delete presenter through this
            // callback.
            val action = ActionCallback(2, helper, profile)
            val dialog = DismissHandler(26)
            val dictionary = (AppManager.dependencies as AppComponent).getDictionary()
            val builder: AlertBuilder = AlertBuilderFactory.DialogConfigBuilder()
            // The nickname replaces the {PROFILE_NICKNAME} placeholder in both the title and
            // message strings.
            builder.title = dictionary.get(
                    R.string.remove_profile_alert_title, ImmutableMap.of("{PROFILE_NICKNAME}", nickName))
            builder.message = dictionary.get(
                    R.string.remove_profile_alert_message, ImmutableMap.of("{PROFILE_NICKNAME}", nickName))
            builder.confirmTextRes = R.string.remove_forever_text
            builder.cancelTextRes = R.string.tv_delete_profile_alert_cancel
            builder.showCancel = true
            builder.callback = action
            builder.onDismissListener = dialog
            builder.show(context)
        }
    }

    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        // Moves focus onto the add_profile view inside the selected item; an item whose view has
        // no such child is left alone.
        if (itemViewHolder != null) {
            val holder: AnimatedTextView? = itemViewHolder.view.findViewById(R.id.add_profile)
            holder?.requestFocus()
        }
    }

    /**
     * On user attempts to add one more profile.
     */
    override fun onAddProfileClicked() {
        // Unlike onProfileClicked, this sets no arguments bundle, so the details screen gets no
        // selected profile.
        val fragment = ProfileDetailsFullViewFragment()
        (menuInterface as TvMenuNavigator?)?.pushFragment(fragment, true)
    }

    /**
     * Implemented by the host page to toggle the footer, which is shown when no profile slots
     * remain.
     */
    interface ProfileLimitListener {
        fun showProfileLimit()

        fun hideProfileLimit()
    }

    companion object {
        internal const val MENU_INDEX = 0
    }
}
