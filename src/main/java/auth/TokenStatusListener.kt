package auth

import com.symerex.client.auth.RefreshResult

/**
 * Told when the auth tokens are refreshed, cleared, or fail to refresh.
 */
interface TokenStatusListener {
    fun onTokenRefreshed(result: RefreshResult)
    fun onTokenCleared()
    fun onTokenRefreshFailed(refreshResult: RefreshResult)
}
