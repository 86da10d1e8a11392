package com.symerex.client.connect.core

import com.symerex.client.connect.mobile.settings.DnsFragment
import consent.ConsentStore

/**
 * The "do not sell my personal information" choices of the TV settings: one for this device
 * (local) and one for the whole account (global). They are kept in the [ConsentStore] under the
 * same keys as the mobile screen, so both apps show the same state.
 *
 * The lifecycle hooks of [CoreCallbacks] change nothing; [getResult] with a flag stores both
 * choices, [getEmitter] reports the stored choices once, and [disableLocalDns] /
 * [disableGlobalDns] turn one choice off after a failed request.
 */
class DnsSettingsManager : CoreCallbacks {

    override fun onStart() {}

    override fun getResult(): Unit? = getResult(false)

    /** Stores both choices; false (the reset of the TV screen) turns both on. */
    override fun getResult(flag: Boolean): Unit? {
        ConsentStore.set(DnsFragment.LOCAL_KEY, !flag)
        ConsentStore.set(DnsFragment.GLOBAL_KEY, !flag)
        return Unit
    }

    /** Turns the local (device) choice over. */
    fun toggleLocal() {
        ConsentStore.set(DnsFragment.LOCAL_KEY, ConsentStore.get(DnsFragment.LOCAL_KEY) != true)
    }

    override fun getEmitter(): rx.Single<DnsResultValue> = rx.Single.fromCallable {
        DnsResultValue(
            ConsentStore.get(DnsFragment.LOCAL_KEY) == true,
            ConsentStore.get(DnsFragment.GLOBAL_KEY) == true
        )
    }

    override fun onError(e: Throwable) {}

    override fun onStop() {}

    override fun onPause() {}

    fun disableLocalDns() {
        ConsentStore.set(DnsFragment.LOCAL_KEY, false)
    }

    fun disableGlobalDns() {
        ConsentStore.set(DnsFragment.GLOBAL_KEY, false)
    }

    override fun onDestroy() {}
}
