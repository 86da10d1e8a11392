package network

import java.io.IOException
import java.util.Random
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Developer setting: fails a share of the requests as if the network dropped, to test how the app
 * copes.
 */
class RandomNetworkErrorInterceptor(private val failureRate: Double = 0.2, private val random: Random = Random()) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (random.nextDouble() < failureRate) {
            throw IOException("random network error (developer setting) for ${chain.request().url}")
        }
        return chain.proceed(chain.request())
    }
}
