package com.symerex.client.connect.core

/**
 * Ignores every lifecycle event and error. getResult returns Unit, and getEmitter builds a new
 * instance holding null on each call.
 */
class NullCoreCallbacks : CoreCallbacks {
    override fun onStart() {}
    override fun getResult(): Unit? = Unit
    override fun getEmitter(): rx.internal.util.ScalarSynchronousSingle<*> = rx.internal.util.ScalarSynchronousSingle.create<Any?>(null as Any?)
    override fun onError(e: Throwable) {}
    override fun onStop() {}
    override fun onPause() {}
    override fun onDestroy() {}
}
