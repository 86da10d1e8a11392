/*
 * Creates one core service per id: 0 a pusher for the module's application manager, 1 a config
 * manager, 2 a playback launcher, 3 a network manager, and any other id the shared preferences
 * instance.
 */
package app.core

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.pusher.Pusher
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager
import di.DependencyFactory
import markers.DefaultPlaybackLauncher

class CoreServiceProvider(val module: AppModule, val id: Int) : DependencyFactory {
        override fun get(): Any {
            return when (id) {
                0 -> Pusher(module.appManager)
                1 -> ClientConfigManager()
                2 -> {
                    // The application context has to be the AppManager.
                    AppManager.getContext() as AppManager
                    // The launcher is returned only after that cast succeeds; otherwise
                    // ClassCastException escapes get.
                    DefaultPlaybackLauncher()
                }
                3 -> NetworkManager()
                else -> AppPreferences.getInstance()
            }
        }
    }
