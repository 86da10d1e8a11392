package com.symerex.client.connect.core.lifecycle

import java.util.UUID

/**
 * The id of the current usage session. A new session starts with the process and again when the
 * app comes back after being in the background longer than [SESSION_TIMEOUT_MS].
 */
class LifecycleSessionHolder private constructor() {

    @Volatile
    private var sessionId: String = newId()
    @Volatile
    private var backgroundSince: Long = 0L

    fun getSessionId(): String = sessionId

    fun onBackground(nowMillis: Long) {
        backgroundSince = nowMillis
    }

    /** Starts a new session when the background time was long enough. */
    fun onForeground(nowMillis: Long) {
        if (backgroundSince > 0L && nowMillis - backgroundSince > SESSION_TIMEOUT_MS) {
            sessionId = newId()
        }
        backgroundSince = 0L
    }

    private fun newId(): String = UUID.randomUUID().toString()

    companion object {
        const val SESSION_TIMEOUT_MS = 30L * 60L * 1000L

        private val INSTANCE = LifecycleSessionHolder()

        @JvmStatic
        fun getInstance(): LifecycleSessionHolder = INSTANCE
    }
}
