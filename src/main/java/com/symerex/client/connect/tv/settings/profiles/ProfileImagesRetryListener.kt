/*
 * Handles the two choices of an error alert on the profile images page. Cancelling closes the menu
 * navigator. Retrying shows the controller's loading indicator and asks the shared profile manager
 * to refresh.
 */
package com.symerex.client.connect.tv.settings.profiles

import alert.ErrorAlert
import com.symerex.client.connect.core.profile.ProfileManager2
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost

class ProfileImagesRetryListener(val fragment: ProfileImagesPageFragment) :
    ErrorAlert.Listener {

    override fun onCancel() {
        val navigator = fragment.menuNavigator
        if (navigator != null) {
            (navigator as ChannelItem).close(true)
        }
    }

    override fun onRetry() {
        val bridge = fragment.tvController
        if (bridge != null) {
            (bridge as PlaybackHost).showLoading()
        }

        val profileManager = ProfileManager2.getInstance()
        // Throws if the fragment is not attached and so has no context.
        val context = fragment.context!!
        context.applicationContext
        profileManager.refresh()
    }
}
