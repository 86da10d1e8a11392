package com.symerex.client.connect.core

/**
 * Lifecycle hooks plus a result and an emitter. NullCoreCallbacks implements them all as no-ops.
 */
interface CoreCallbacks {
    fun onStart()
    fun getResult(): Unit?
    fun getEmitter(): rx.internal.util.ScalarSynchronousSingle<*>?
    fun onError(e: Throwable)
    fun onStop()
    fun onPause()
    fun onDestroy()
}
