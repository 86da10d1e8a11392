package network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Developer setting: asks the servers to answer as in disaster recovery (their backup service).
 */
class DisasterOverrideInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header(HEADER, "true").build())

    companion object {
        const val HEADER = "X-Disaster-Recovery"
    }
}
