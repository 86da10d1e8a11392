/*
 * Runs on each tick of VendingRefresher's interval, ignoring the tick value. It logs, then
 * subscribes to vendingManager's refresh with error and completion handlers built from
 * refreshCallback.
 */
package vending

import androidx.media3.exoplayer.z_2
import com.symerex.client.connect.core.TaggedConsumer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver

class PeriodicRefresher(private val refresher: VendingRefresher, private val refreshCallback: z_2) : Consumer<Long> {
    @Throws(Throwable::class)
    override fun accept(aLong: Long) {
        refresher.logger.info("Periodic Refresher: Periodic refresh triggers refresh Subscriptions")
        refresher.vendingManager.refresh()
            .subscribe(CallbackCompletableObserver(TaggedConsumer(refreshCallback, 9), RefreshCompleteAction(refreshCallback)))
    }
}
