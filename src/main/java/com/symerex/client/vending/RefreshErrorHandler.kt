package com.symerex.client.vending

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.TaggedRunnable
import io.reactivex.rxjava3.functions.Action

/**
 * Run when a refresh of offers and subscriptions completed: the state becomes UPDATED.
 */
class RefreshErrorHandler(private val refresher: OffersRefresher) : Action {
    override fun run() {
        refresher.state.refreshState = VendingState.RefreshState.UPDATED
        refresher.logger.info("Refresher: Offers and Subscriptions refreshed")
        // The screens and the playback checks waiting for the refresh hear that it is done, whatever it found.
        TaggedRunnable(AppManager.getContext(), 0).run()
    }
}
