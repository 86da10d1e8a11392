package com.symerex.client.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.symerex.client.connect.core.log.Logger2

/**
 * The app's crash reporting, over Firebase Crashlytics. Until Firebase is set up in the process
 * (or where it cannot be), keys and messages go to the log only.
 */
object Crashlytics {
    private const val TAG = "Crashlytics"

    private fun crashlytics(): FirebaseCrashlytics? = try {
        FirebaseCrashlytics.getInstance()
    } catch (e: IllegalStateException) {
        null
    } catch (e: NullPointerException) {
        null
    }

    @JvmStatic
    fun setCustomKey(key: String, value: String?) {
        Logger2.getInstance().debug(TAG, "key $key = $value")
        crashlytics()?.setCustomKey(key, value ?: "")
    }

    @JvmStatic
    fun log(message: String) {
        crashlytics()?.log(message)
    }

    @JvmStatic
    fun recordException(throwable: Throwable) {
        Logger2.getInstance().error(TAG, "recorded: {}", throwable.toString())
        crashlytics()?.recordException(throwable)
    }

    @JvmStatic
    fun logException(throwable: Throwable) = recordException(throwable)

    @JvmStatic
    fun setCollectionEnabled(enabled: Boolean) {
        crashlytics()?.setCrashlyticsCollectionEnabled(enabled)
    }
}
