/*
 * Provider that builds a MobiRestConnector from the RestModule each time get() is called, pulling
 * context, settings, client cache, HTTP cache and auth controller from their own providers at that
 * moment.
 */
package com.symerex.client.connect.core.dependency

import android.content.Context
import app.core.RestModule
import com.symerex.client.auth.AuthController
import com.symerex.client.cache.ClientCache
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import javax.inject.Provider
import okhttp3.Cache

class RestConnectorProvider(
    private val module: RestModule,
    private val context: Provider<Context>,
    private val settings: Provider<MobiRestSettings>,
    private val clientCache: Provider<ClientCache>,
    private val cache: Provider<Cache>,
    private val authController: Provider<AuthController>
) : Provider<MobiRestConnector> {

    override fun get(): MobiRestConnector {
        return module.createRestConnector(
            context.get(),
            settings.get(),
            clientCache.get(),
            cache.get(),
            provideRestConnectorLambda@ { },
            authController.get(),
            false,
            true
        )
    }
}
