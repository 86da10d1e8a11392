package com.symerex.client.vending

import io.reactivex.rxjava3.functions.Action

/**
 * Run when a refresh of offers and subscriptions completed: the state becomes UPDATED.
 */
class RefreshErrorHandler(private val refresher: OffersRefresher) : Action {
    override fun run() {
        refresher.state.refreshState = VendingState.RefreshState.UPDATED
        refresher.logger.info("Refresher: Offers and Subscriptions refreshed")
    }
}
