package httpclient

import handlers.IndexedHandler
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor of an HTTP client that lets a handler adjust each request before it goes out.
 */
class ClientPlugin(private val handler: IndexedHandler) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(handler.handle(chain.request()))
}
