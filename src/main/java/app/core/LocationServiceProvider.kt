/*
 * Builds, by id, a context service (0), a location checker (1) or a deeplink handler (other ids)
 * from one provider whose expected type depends on the id.
 */
package app.core

import android.content.Context
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.connect.core.ott.OttAppProvider
import di.DependencyFactory
import javax.inject.Provider
import services.ContextService

class LocationServiceProvider(val module: AppModule, val provider: Provider<*>, val id: Int) : DependencyFactory {
        override fun get(): Any {
            return when (id) {
                0 -> ContextService((provider.get() as Context))
                // For ids 0 and 1 the provider must yield a Context; for other ids it must yield
                // an OttAppProvider.
                1 -> LocationChecker((provider.get() as Context))
                else -> OTTDeeplinkHandler((provider.get() as OttAppProvider))
            }
        }
    }
