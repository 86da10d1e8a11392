/*
 * Loads FireTVDependencyProviderImpl by reflection once, on first access, and yields null when
 * that class is absent.
 */
package com.symerex.client.connect.core

object FireTVDependencyUtils {
    val fireTVDependencyProvider: Lazy<FireTVDependencyProvider?> = lazy {
        try {
            @Suppress("UNCHECKED_CAST")
            (Class.forName("com.symerex.client.connect.mobile.FireTVDependencyProviderImpl").newInstance() as FireTVDependencyProvider)
        } catch (probablyFireTV: ClassNotFoundException) {
            null
        }
    }
}
