package com.symerex.client.connect.core.rest.retry

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.log.Logger2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When a signed-in request is refused (401), renews the sign-in tokens once and sends the request
 * again with the new ones.
 */
class RetryInterceptor(private val context: Context, private val authController: AuthController) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // A refused renewal (the token request itself) is not renewed again.
        if (response.code != 401 || !authController.isAuthenticated || renewing.get() == true) return response
        Logger2.getInstance().info(TAG, "401 from {}; renewing tokens", request.url)
        renewing.set(true)
        try {
            authController.refreshTokens(true, false)
        } finally {
            renewing.set(false)
        }
        if (!authController.hasValidAccessToken()) return response
        response.close()
        return chain.proceed(request.newBuilder().header("Authorization", authController.getAuthHeader()).build())
    }

    companion object {
        private const val TAG = "RetryInterceptor"

        /** Set on the thread that is renewing the tokens. */
        private val renewing = ThreadLocal<Boolean>()
    }
}
