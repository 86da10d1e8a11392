/*
 * Assembles a device manager helper from five providers and the app lifecycle held by AppManager,
 * resolving every provider again on each get call. The fields are typed Any because the same
 * holder is also read as a view binding through root, so get casts each one to Provider and its
 * result to the expected type.
 */
package app.core

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import di.DependencyFactory
import javax.inject.Provider

class DeviceManagerHelperProvider(
        val module: Any,
        val deviceManagerProvider: Any,
        val loginControllerProvider: Any,
        val clientConfigProvider: Any,
        val sharedPrefsProvider: Any,
        val contextProvider: Any,
        id: Int
) : DependencyFactory {
    /**
     * The same holder also serves as the view binding of parental_control_options_fragment, where
     * module is the root layout.
     */
    val root: android.view.View get() = module as android.view.View

    override fun get(): Any {
        // This only checks that module is an AppModule; a view root here makes get throw
        // ClassCastException.
        module as AppModule
        // Providers resolve in this order, and a wrong result type fails its cast before the
        // helper is built.
        val deviceManager = (deviceManagerProvider as Provider<*>).get() as DeviceManager
        val loginController = (loginControllerProvider as Provider<*>).get() as LoginController
        val clientConfig = (clientConfigProvider as Provider<*>).get() as ClientConfig
        val sharedPrefs = (sharedPrefsProvider as Provider<*>).get() as AppPreferences
        val context = (contextProvider as Provider<*>).get() as Context
        return DeviceManagerHelper(deviceManager, loginController, clientConfig,
                sharedPrefs, context, AppManager.appLifecycle)
    }
}
