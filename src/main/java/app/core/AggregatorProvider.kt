/*
 * Builds one of two dependencies chosen by id: id 0 makes a tile repository from the module's
 * context and an AggregatorAPI service from the supplied connector, and any other id makes an
 * image cache config.
 */
package app.core

import app.tiles.TileRepository2
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.util.ImageCacheConfig
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestConnector
import di.DependencyFactory
import javax.inject.Provider

class AggregatorProvider(val module: AggregatorModule, val provider: Provider<*>, val id: Int) : DependencyFactory {
        override fun get(): Any {
            return when (id) {
                // For id 0 the provider must yield a MobiRestConnector, and for other ids a
                // ClientConfig; otherwise the cast throws ClassCastException.
                0 -> TileRepository2(module.context, (provider.get() as MobiRestConnector).getNewService(AggregatorAPI::class.java))
                else -> ImageCacheConfig(provider.get() as ClientConfig)
            }
        }
    }
