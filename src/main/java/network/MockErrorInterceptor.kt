package network

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Developer setting: answers every request with a server error instead of sending it, to test the
 * app's error handling.
 */
class MockErrorInterceptor(private val code: Int = 500) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        Response.Builder()
            .request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message("Mock error")
            .body("{\"error\":\"mock error\",\"code\":$code}".toResponseBody("application/json".toMediaType()))
            .build()
}
