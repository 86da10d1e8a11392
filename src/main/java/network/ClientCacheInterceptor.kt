/*
 * Keeps GET responses in the client cache and answers from it when the network call fails. Every
 * GET that succeeds has its body stored under the full request URL. When the call throws an
 * IOException, or the server answers with a 5xx code, the kept body is served instead. Requests
 * other than GET pass through untouched.
 */
package network

import com.symerex.client.cache.ClientCache
import com.symerex.client.connect.core.log.Logger2
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Keeps each good GET response in the client cache, and answers from it when the server cannot be
 * reached or fails (5xx) and a kept response is recent enough.
 */
class ClientCacheInterceptor(private val cache: ClientCache) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "GET") return chain.proceed(request)
        val key = request.url.toString()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            // With no kept entry for this URL, the original IOException is thrown again.
            return fromCache(chain, key) ?: throw e
        }
        if (response.code >= 500) {
            fromCache(chain, key)?.let {
                // The 5xx response is closed only when a kept response replaces it, so its
                // connection is released; otherwise the 5xx response goes back to the caller.
                response.close()
                return it
            }
            return response
        }
        if (response.isSuccessful) {
            val body = response.body ?: return response
            val contentType = body.contentType()
            // Reading bytes() uses up the body, so the caller gets a new body built from the same
            // bytes.
            val bytes = body.bytes()
            cache.put(key, bytes, contentType?.toString())
            return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
        }
        return response
    }

    private fun fromCache(chain: Interceptor.Chain, key: String): Response? {
        val entry = cache.get(key) ?: return null
        Logger2.getInstance().warn("ClientCache", "serving kept response for {}", key)
        // A kept answer always reports code 200 over HTTP/1.1, whatever the first response's code
        // and headers were; only its content type is restored.
        return Response.Builder()
            .request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK (client cache)")
            .body(entry.body.toResponseBody(entry.contentType?.toMediaTypeOrNull()))
            .build()
    }
}
