package com.symerex.client.connect.tv.settings.profiles

import app.util.CoreUtils
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.TvController
import com.symerex.client.rest.data.Profile
import com.summitbroadband.tv.platform.R
import reactive.SingleResultSubscriber

/**
 * Custom [SingleResultSubscriber] implementation for a switching profile and showing any
 * necessary UI based on the fragment state.
 * @param fragment The fragment to perform the switch on.
 */
class ProfileSwitchSubscriber(private val fragment: ProfileMenuFragment) : SingleResultSubscriber<Profile>() {
    /**
     * Progress is hidden first in both the success and error paths, so the indicator never stays
     * up after a result.
     */
    override fun onSuccess(profile: Profile) {
        if (fragment.playbackHost != null) {
            (fragment.playbackHost as TvController).hideProgress()
        }

        CoreUtils.trackScreenView("Switch Profile")
        Logger2.getInstance().logEvent(ViewedScreenEvent("Switch Profile"))

        val context = AppManager.getContext()
        // The toast needs both showSwitchToast and an app context. It names the new profile by
        // user_nick_name.
        if (fragment.showSwitchToast && context != null) {
            ToastHelper.show(
                context, (AppManager.dependencies as AppComponent).clientDictionary
                    .getStringReplaced(
                        R.string.profile_switched,
                        ImmutableMap.of("{PROFILE_NAME}", profile.user_nick_name)
                    ), ToastHelper.Duration.LONG, 24
            )
        }

        // A refresh is deferred while the fragment is not resumed; onResume performs it through
        // pendingRefresh.
        if (fragment.isResumed) {
            //refresh the current channel
            (fragment.menuListener as ChannelItem?)?.refreshChannel()
        } else {
            //wait until the fragment is resumed to refresh current channel
            fragment.pendingRefresh = true
        }

        //a callback for other controllers that need to perform additional actions upon switching profiles.
        fragment.switchCallback?.onProfileSwitched()
        // Only one result is expected, so the subscription is released here.
        unsubscribe()
    }

    override fun onError(error: Throwable) {
        if (fragment.playbackHost != null) {
            (fragment.playbackHost as TvController).hideProgress()
        }

        // Shows nothing if the fragment has no activity.
        fragment.showSwitchError(error)
        unsubscribe()
    }
}
