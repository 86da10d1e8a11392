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
        if (response.code != 401 || !authController.isAuthenticated) return response
        Logger2.getInstance().info(TAG, "401 from {}; renewing tokens", request.url)
        authController.refreshTokens(true, false)
        if (!authController.hasValidAccessToken()) return response
        response.close()
        return chain.proceed(request.newBuilder().header("Authorization", authController.getAuthHeader()).build())
    }

    companion object {
        private const val TAG = "RetryInterceptor"
    }
}
