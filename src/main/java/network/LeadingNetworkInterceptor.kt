package network

import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The first network interceptor: gives each request an id the servers log with it.
 */
class LeadingNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header(HEADER) != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(HEADER, UUID.randomUUID().toString()).build())
    }

    companion object {
        const val HEADER = "X-Request-Id"
    }
}
