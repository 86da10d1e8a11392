package com.symerex.client.vending

import com.symerex.client.rest.data.PurchasedData

/**
 * Where the user's offers and subscriptions stand: whether vending is on, whether the user is
 * anonymous (not signed in), how far the last refresh got, and the purchases it found.
 */
class VendingState {
    enum class RefreshState {
        NEEDS_REFRESH,
        REFRESHING,
        UPDATED,
        ERROR,
    }

    @JvmField
    @Volatile
    var refreshState: RefreshState = RefreshState.NEEDS_REFRESH

    @Volatile
    var isAnonymous: Boolean = true

    @Volatile
    var isEnabled: Boolean = true

    /** Purchases found by the last refresh; none for an anonymous user. */
    @Volatile
    var purchases: List<PurchasedData> = emptyList()
}
