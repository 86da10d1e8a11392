package com.symerex.client.connect.core.datasources

/**
 * Same as [BlackoutFilter]: the outcome of a blackout check as a definite flag.
 */
class BlackoutMapper(val kind: Int) : rx.functions.Func1<Boolean?, Boolean> {

    override fun call(blackedOut: Boolean?): Boolean = BlackoutFilter(kind).call(blackedOut)
}
