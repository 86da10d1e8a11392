/*
 * CoreCallbacks with empty hooks: getResult returns Unit, and the emitter emits a default
 * DnsResultValue.
 */
package com.symerex.client.connect.core

class NullCoreCallbacks : CoreCallbacks {
    override fun onStart() {}
    override fun getResult(): Unit? = Unit
    override fun getEmitter(): rx.Single<DnsResultValue> = rx.Single.just(DnsResultValue())
    override fun onError(e: Throwable) {}
    override fun onStop() {}
    override fun onPause() {}
    override fun onDestroy() {}
}
