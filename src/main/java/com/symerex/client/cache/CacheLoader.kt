package com.symerex.client.cache

import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import java.util.concurrent.Callable

/**
 * Loads data for a screen off the main thread; the kind tells the call sites apart, and [target]
 * is what the data is read from.
 */
class CacheLoader<T>(@JvmField val target: Any?, @JvmField val kind: Int) : Callable<T> {
    @Suppress("UNCHECKED_CAST")
    override fun call(): T {
        return when (kind) {
            // The launchable apps of the device.
            3 -> (target as LaunchItemsManager).loadApps() as T
            else -> throw IllegalArgumentException("CacheLoader: no loader of kind $kind")
        }
    }
}
