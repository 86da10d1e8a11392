/*
 * Checks the device's IP address again with the auth controller each time the network connects,
 * and reloads profiles each time the access token is refreshed. enable() registers both listeners
 * unless a config flag turns network change notification off, and disable() removes them. mEnabled
 * stops either call from registering or removing twice. verifyIp() wraps the blocking
 * verifyIpAddress call in a Completable that runs on the io scheduler.
 */
package com.symerex.client.connect.core.login

import analytics.Analytics
import auth.TokenStatusListener
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.RefreshResult
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.util.NetworkUtil
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate
import io.reactivex.rxjava3.schedulers.Schedulers

class IPChecker(private val mAuthController: AuthController, private val mNetworkManager: NetworkManager) {
    private val mNetworkChangeListener: NetworkManager.NetworkChangeCallback = NetworkChangeListener()
    private val mLoginListener: TokenStatusListener = AccessTokenChangeListener()
    /**
     * This is true only between an enable() that registered the listeners and the next disable().
     */
    private var mEnabled = false

    fun enable() {
        if (!mEnabled) {
            val expectedValue = java.lang.Boolean.TRUE
            val disabledValue = Analytics.getBoolean(R.string.pref_config_disable_network_manager_network_change_notification)
            // Only a value equal to TRUE skips registration, so a null or false preference counts
            // as enabled. When registration is skipped, mEnabled stays false and the next enable()
            // checks the preference again.
            if (!expectedValue.equals(disabledValue)) {
                mNetworkManager.addNetworkChangeCallback(mNetworkChangeListener)
                Logger2.getInstance().info(TAG, "enable: registering token status listener")
                mAuthController.addTokenStatusListener(mLoginListener)
                mEnabled = true
            }
        }
    }

    fun disable() {
        if (mEnabled) {
            mNetworkManager.removeNetworkChangeCallback(mNetworkChangeListener)
            Logger2.getInstance().info(TAG, "disable: unregistering token status listener")
            mAuthController.removeTokenStatusListener(mLoginListener)
            mEnabled = false
        }
    }

    fun verifyIp(): Completable {
        // Nothing runs until the Completable is subscribed, and the blocking call then runs on an
        // io thread rather than the subscriber's thread.
        return CompletableCreate { emitter -> verifyIpBody(emitter) }.subscribeOn(Schedulers.io())
    }

    /**
     * Only InterruptedException is passed to the emitter here. Any other exception leaves this
     * method, so what happens to it depends on the caller.
     */
    private fun verifyIpBody(emitter: CompletableEmitter) {
        try {
            mAuthController.verifyIpAddress()
            emitter.onComplete()
        } catch (ie: InterruptedException) {
            emitter.onError(ie)
        }
    }

    private inner class NetworkChangeListener : NetworkManager.NetworkChangeCallback {
        override fun onNetworkConnected(networkType: com.symerex.client.util.NetworkType) {
            Logger2.getInstance().info(TAG, "network change detected.  Verifying IP")
            // onErrorComplete drops a failed check, and the Disposable returned by subscribe is
            // not kept, so the check cannot be cancelled.
            verifyIp().onErrorComplete().subscribe()
        }

        /**
         * A disconnect triggers no check; only the next connect does.
         */
        override fun onNetworkDisconnected() {}
    }

    private inner class AccessTokenChangeListener : TokenStatusListener {
        override fun onTokenRefreshed(result: RefreshResult) {
            // The reload works the same way as the IP check: errors are completed away and the
            // subscription is not kept.
            Logger2.getInstance().debug(TAG, "IPChecker - onTokenRefreshed: reloading profiles")
            (AppManager.dependencies as AppComponent).getProfileManager().loadProfilesCompletable().onErrorComplete().subscribe()
        }

        /**
         * Clearing the token or failing a refresh causes no action.
         */
        override fun onTokenCleared() {}
        override fun onTokenRefreshFailed(refreshResult: RefreshResult) {}
    }

    companion object {
        private const val TAG = "IPChecker"

        /** Runs the IP check of [checker] and ends [emitter] with its outcome. */
        @JvmStatic
        fun checkConnection(checker: IPChecker, emitter: CompletableEmitter) {
            // This runs the check synchronously on the caller's thread, with no io scheduler.
            checker.verifyIpBody(emitter)
        }
    }
}
