/*
 * Network callback bound to one dialog: it dismisses that dialog when the connection comes up and
 * ignores disconnects.
 */
package alert

import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.util.NetworkManager

internal class NetworkAlertListener(private val alert: MobiAlertDialog) : NetworkManager.NetworkListener {
    override fun onDisconnected() {}
    override fun onConnected() {
        Logger.getInstance().debug(MobiAlertDialog.TAG, "Internet Available. Dismissing the alert")
        alert.dismiss()
    }
}
