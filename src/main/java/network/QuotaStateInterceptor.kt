package network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Notes from each response whether the recording quota is used up (header X-Quota-Exceeded).
 */
class QuotaStateInterceptor(private val state: QuotaState) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        response.header(HEADER_EXCEEDED)?.let { state.exceeded = it.equals("true", ignoreCase = true) }
        return response
    }

    companion object {
        const val HEADER_EXCEEDED = "X-Quota-Exceeded"
    }
}
