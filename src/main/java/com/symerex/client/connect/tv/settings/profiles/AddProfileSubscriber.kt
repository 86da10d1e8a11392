/*
 * Receives the result of adding a profile on behalf of the profile details fragment and returns
 * the screen to a usable state. Both handlers hide progress through the controller and call
 * unsubscribe as their last step.
 */
package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.NetworkUtil
import subscribers.Subscriber

class AddProfileSubscriber(
    val fragment: ProfileDetailsFullViewFragment
) : Subscriber<Profile>() {

    override fun onSuccess(profile: Profile) {
        // This cast throws ClassCastException if the fragment's controller is not a PlaybackHost,
        // and so does the navigator cast below.
        val bridge = fragment.tvController as PlaybackHost
        bridge.hideProgress()
        val navigator = fragment.menuNavigator as ChannelItem
        navigator.close(true)
        unsubscribe()
    }

    override fun onError(error: Throwable) {
        // Clears the selected state of both buttons before the error is shown.
        fragment.binding.saveButton.isSelected = false
        fragment.binding.cancelButton.isSelected = false
        val bridge = fragment.tvController as PlaybackHost
        bridge.hideProgress()
        // Logs the error together with whether the device had a network connection when the
        // request failed.
        Logger2.getInstance().debug("NET003DEBUG", "ProfileDetailsFullViewFragment add profile error: {}, network connected: {}", error, NetworkUtil.isNetworkConnected(fragment.context))
        ProfileDetailsFullViewFragment.showError(fragment, "adding profile: $error", error)
        unsubscribe()
    }
}
