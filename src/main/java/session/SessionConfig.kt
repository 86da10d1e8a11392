package session

import com.symerex.client.connect.core.AppServices

/**
 * Client configuration of media sessions.
 */
object SessionConfig {
    /**
     * Whether a failed playback is retried silently (up to three times) before the error is shown.
     */
    @JvmStatic
    fun isSilentRetryEnabled(): Boolean = AppServices.getClientConfig().isEnabled("media_silent_retry_enabled")
}
