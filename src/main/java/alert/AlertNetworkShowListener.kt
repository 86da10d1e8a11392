/*
 * When a dialog appears, registers the given network listener with the app's network manager. Any
 * listener the dialog already held is removed first, so one per dialog stays registered.
 */
package alert

import android.content.DialogInterface
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager

internal class AlertNetworkShowListener(
    private val alert: MobiAlertDialog,
    private val networkListener: NetworkAlertListener
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        alert.networkListener?.also {
            val networkManager = (AppManager.dependencies as AppComponent).networkManager
            networkManager.networkListeners.remove(it)
            alert.networkListener = null
        }
        alert.networkListener = networkListener
        val networkManager = (AppManager.dependencies as AppComponent).networkManager
        networkManager.networkListeners.add(networkListener)
        // If the network is already connected at show time, onConnected fires at once instead of
        // waiting for the next connection.
        if (networkManager.connected) networkListener.onConnected()
    }
}
