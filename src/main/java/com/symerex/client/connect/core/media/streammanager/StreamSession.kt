package com.symerex.client.connect.core.media.streammanager

/**
 * A playback's session with the stream manager, which counts the streams an account plays at
 * once. Asking to play gives a [Result]: allowed, or denied with the reason to show.
 */
interface StreamSession {

    sealed class Result {
        /** The stream may play; [token] is the manager's token for it, when it issued one. */
        class Allowed(@JvmField val token: String?) : Result()

        /**
         * The stream may not play: [message] from the manager, [errorCode] the diagnostic code to
         * show, [httpCode] the HTTP status the refusal stands for (401, 403, 409 or 412).
         */
        class Denied(@JvmField val message: String, @JvmField val errorCode: String, @JvmField val httpCode: Long) : Result()
    }
}
