/*
 * Receives the result of updating an existing profile for the profile details fragment, using the
 * same steps as adding a profile but a different error label. On success it hides progress and
 * closes the navigator. On failure it resets both buttons, hides progress, logs the network state
 * and shows the error. Both paths unsubscribe last.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.NetworkUtil
import subscribers.Subscriber

class UpdateProfileSubscriber(
    val fragment: ProfileDetailsFullViewFragment
) : Subscriber<Profile>() {

    override fun onSuccess(profile: Profile) {
        // Throws ClassCastException if the controller is not a PlaybackHost.
        val bridge = fragment.tvController as PlaybackHost
        bridge.hideProgress()
        val navigator = fragment.menuNavigator as ChannelItem
        navigator.close(true)
        unsubscribe()
    }

    override fun onError(error: Throwable) {
        fragment.binding.saveButton.isSelected = false
        fragment.binding.cancelButton.isSelected = false
        val bridge = fragment.tvController as PlaybackHost
        bridge.hideProgress()
        Logger2.getInstance().debug("NET003DEBUG", "ProfileDetailsFullViewFragment update profile error: {}, network connected: {}", error, NetworkUtil.isNetworkConnected(fragment.context))
        ProfileDetailsFullViewFragment.showError(fragment, "updating profile: $error", error)
        unsubscribe()
    }
}
