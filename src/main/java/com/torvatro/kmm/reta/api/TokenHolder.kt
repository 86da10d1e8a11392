package com.torvatro.kmm.reta.api

import clock.MonotonicClock
import time.MonotonicTimeSource

/**
 * Class holding [clientId], [clientSecret], a [timeSource] and the current [token].
 */
class TokenHolder(
    private val clientId: String, private val clientSecret: String,
    timeSource: MonotonicClock,
) {

    private val timeSource: Clock = timeSource

    /**
     * The default Token has a null expiresIn, so isValid is false until it is replaced.
     */
    var token = Token();

    /** Pub/Sub project the messages go to. */
    var projectId: String = ""

    /** Pub/Sub topic the messages are published on. */
    var topicId: String = ""

    /** Makes a new token when the current one runs out; null keeps the token as it is. */
    var jwtTokenProvider: TokenProvider? = null

    /** Settings of a Pub/Sub connection: where to publish, and how to get its tokens. */
    constructor(projectId: String, topicId: String, jwtTokenProvider: TokenProvider) :
        this("", "", MonotonicClock()) {
        this.projectId = projectId
        this.topicId = topicId
        this.jwtTokenProvider = jwtTokenProvider
    }

    /**
     * The current token string, fetched anew from the provider when the held token is no longer
     * valid. Null when there is no valid token and none can be fetched.
     */
    @Synchronized
    fun validToken(): String? {
        if (!token.isValid(MonotonicTimeSource)) {
            val provider = jwtTokenProvider ?: return null
            token = provider.fetchToken()
        }
        return if (token.isValid(MonotonicTimeSource)) token.token else null
    }

    /** When a fetched token is dated: now, on this holder's clock. */
    fun now(): MonotonicTimeSource.ValueTimeMark = timeSource.markNow()
}
