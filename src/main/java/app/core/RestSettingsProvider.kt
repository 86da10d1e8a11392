/*
 * For id 0 returns a new c_2 instance; any other id builds HTTPS settings on port 443 for the
 * secure host, with carrier, product and version from the config resolver.
 */
package app.core

import com.symerex.client.connect.core.util.ClientConfigResolver
import di.DependencyFactory

class RestSettingsProvider(val module: RestModule, val id: Int) : DependencyFactory {
        override fun get(): Any {
            return when (id) {
                0 -> androidx.leanback.transition.c_2()
                else -> RestModule.createRestSettings(443, "https", ClientConfigResolver.getSecureHost())
            }
        }
    }
