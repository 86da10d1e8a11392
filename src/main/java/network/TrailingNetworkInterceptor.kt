/*
 * Times each network exchange, sets the server clock from the response's Date header and logs the
 * method, URL, code and time. When the disaster-recovery header is present,
 * DisasterRecoveryManager gets 1 if the header is "true" (in any case) and 0 otherwise; when it is
 * absent, nothing is reported.
 */
package network

import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.util.ServerClock
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The last network interceptor: sets the server clock from each response's Date header and logs
 * the exchange.
 */
class TrailingNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val started = System.nanoTime()
        val response = chain.proceed(request)
        response.headers.getDate("Date")?.let { ServerClock.getInstance().setServerTime(it.time) }
        response.header(DisasterOverrideInterceptor.HEADER)?.let { DisasterRecoveryManager.report(if (it.toBoolean()) 1 else 0) }
        // The integer division truncates: 2,999,999 ns logs as 2 ms.
        val millis = (System.nanoTime() - started) / 1_000_000
        Logger2.getInstance().debug(TAG, "${request.method} ${request.url} -> ${response.code} in $millis ms")
        return response
    }

    companion object {
        private const val TAG = "Network"
    }
}
