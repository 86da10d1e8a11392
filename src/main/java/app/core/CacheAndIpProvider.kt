/*
 * Builds either the ObjectBox client cache (id 0) or the IP checker (other ids) from two providers
 * whose expected result types change with the id.
 */
package app.core

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.cache.ObjectboxClientCache
import com.symerex.client.connect.core.login.IPChecker
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import di.DependencyFactory
import javax.inject.Provider

class CacheAndIpProvider(val module: AppModule, val contextProvider: Provider<*>, val configProvider: Provider<*>, val id: Int) : DependencyFactory {
        override fun get(): Any {
            return when (id) {
                // For id 0 the providers must yield a Context and a ClientConfig, whose
                // fail_open_api_cache_period_secs value becomes the cache period in seconds; other
                // ids need an AuthController and a NetworkManager.
                0 -> ObjectboxClientCache(contextProvider.get() as Context, (configProvider.get() as ClientConfig).getInt("fail_open_api_cache_period_secs"))
                else -> IPChecker(contextProvider.get() as AuthController, configProvider.get() as NetworkManager)
            }
        }
    }
