package com.torvatro.kmm.reta.api

import kotlin.time.DurationUnit
import time.MonotonicTimeSource
import time.TimeConstants

/**
 * Represents a token.
 *
 * @param token Token string
 * @param expiresIn How long the token is valid for, in seconds
 * @param createdTime When the token was received
 */
data class Token(
    val token: String = "",
    val expiresIn: Int? = null,
    val createdTime: MonotonicTimeSource.ValueTimeMark? = null
) {

    /**
     * Check if the token is valid for at least 15 more seconds.
     */
    fun isValid(timeSource: MonotonicTimeSource): Boolean {
        return if (token.isEmpty() || expiresIn == null || createdTime == null) {
            false
        } else {
            val elapsed = MonotonicTimeSource.ValueTimeMark.saturatingDiff(
                System.nanoTime() - TimeConstants.startNanos, createdTime.reading
            )
            // Elapsed time is truncated to whole seconds. With expiresIn 3600 and 3590 s elapsed,
            // 3605 < 3600 is false, so the token is invalid 15 s early.
            elapsed.toLong(DurationUnit.SECONDS) + 15 < expiresIn
        }
    }

    override fun toString(): String =
        "Token(token=$token, expiresIn=$expiresIn, createdTime=$createdTime)"
}
