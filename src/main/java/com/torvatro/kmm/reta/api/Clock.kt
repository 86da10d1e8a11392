package com.torvatro.kmm.reta.api

import time.MonotonicTimeSource

/**
 * A source of time marks, used to date tokens and tell when they run out.
 */
interface Clock {
    fun markNow(): MonotonicTimeSource.ValueTimeMark
}
