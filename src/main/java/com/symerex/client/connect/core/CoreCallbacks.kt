package com.symerex.client.connect.core

/**
 * Lifecycle hooks plus a result and an emitter. NullCoreCallbacks implements them all as no-ops.
 */
interface CoreCallbacks {
    fun onStart()
    fun getResult(): Unit?
    /** The result for [flag]; by default the same as [getResult]. */
    fun getResult(flag: Boolean): Unit? = getResult()
    fun getEmitter(): rx.Single<DnsResultValue>
    fun onError(e: Throwable)
    fun onStop()
    fun onPause()
    fun onDestroy()
}
