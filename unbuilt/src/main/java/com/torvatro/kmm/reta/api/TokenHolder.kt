package com.torvatro.kmm.reta.api

import clock.MonotonicClock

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
}
