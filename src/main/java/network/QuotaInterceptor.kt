package network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reads the recording quota the servers send with their responses (X-Quota-Used and
 * X-Quota-Total, in seconds) into the quota source.
 */
class QuotaInterceptor(private val source: QuotaSource) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val used = response.header(HEADER_USED)?.toLongOrNull()
        val total = response.header(HEADER_TOTAL)?.toLongOrNull()
        if (used != null && total != null) source.update(used, total)
        return response
    }

    companion object {
        const val HEADER_USED = "X-Quota-Used"
        const val HEADER_TOTAL = "X-Quota-Total"
    }
}
