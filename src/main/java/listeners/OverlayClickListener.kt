/*
 * Handles overlay clicks: kind 0 shows the overlay, and any other kind opens the app whose package
 * name the client config holds under "external_local_channels_app_package_name_tv", through
 * AppHelpers.openPackageOrStore.
 */
package listeners

import android.view.View
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.live.TransitionOverlayLayout
import app.support.AppHelpers

class OverlayClickListener(val overlay: TransitionOverlayLayout, val kind: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            OVERLAY -> overlay.setOverlayVisible(true)
            else -> {
                (overlay.uiFragmentInterface as ChannelItem).activity.let { activity ->
                    val packageName = AppServices.getClientConfig().getString("external_local_channels_app_package_name_tv")
                    AppHelpers.openPackageOrStore(activity,packageName)
                }
            }
        }
    }

    private companion object {
        private const val OVERLAY = 0
    }
}
