/*
 * On each return to the foreground, shows the registry's next alert only if the network is
 * connected, then unregisters itself. Without a connection it stays registered and tries again
 * next time.
 */
package alert

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycleListener

class ForegroundListener(private val manager: AlertListenerRegistry) : AppLifecycleListener {
    override fun onBackground(booleans: Boolean) {}
    override fun onForeground(toLaunch: Boolean, followExternal: Boolean) {
        if ((AppManager.dependencies as AppComponent).networkManager.isConnected) {
            manager.show()
            AppManager.lifecycle.removeListener(this)
        }
    }
}
