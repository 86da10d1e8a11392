/*
 * Shows the registry's next alert each time a network connection is reported and ignores
 * disconnects. It does not remove itself; AlertDismissListener detaches the instance stored in
 * AlertState.
 */
package alert

import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.util.NetworkUtil

class NetworkConnectionListener(private val manager: AlertListenerRegistry) : NetworkManager.ConnectionListener {
    override fun onNetworkConnected(networkInfo: NetworkUtil.NetworkInfo?) {
        manager.show()
    }

    override fun onNetworkDisconnected() {}
}
