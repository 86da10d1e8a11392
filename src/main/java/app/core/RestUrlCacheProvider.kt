/*
 * For id 0 wraps the provided rest settings in a rest URL; otherwise creates an OkHttp disk cache
 * in the provided context's cache directory, capped at HTTP_CACHE_BYTES.
 */
package app.core

import android.content.Context
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.MobiRestURL
import di.DependencyFactory
import java.io.File
import javax.inject.Provider

class RestUrlCacheProvider(val module: RestModule, val provider: Provider<*>, val id: Int) : DependencyFactory {
        override fun get(): Any {
            return when (id) {
                0 -> MobiRestURL(provider.get() as MobiRestSettings)
                else -> okhttp3.Cache(File((provider.get() as Context).cacheDir, "symerex_http_cache"), HTTP_CACHE_BYTES)
            }
        }

    /**
     * The cap works out to 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    companion object {
        /** The most the HTTP cache keeps on disk. */
        const val HTTP_CACHE_BYTES = 20L * 1024L * 1024L
    }
    }
