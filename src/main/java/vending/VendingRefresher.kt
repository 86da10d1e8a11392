package vending

import androidx.media3.exoplayer.z_2
import com.symerex.client.vending.OffersRefresher
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import com.symerex.client.vending.VendingManager
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import org.slf4j.LoggerFactory
import org.slf4j.Logger

class VendingRefresher(
    val vendingManager: OffersRefresher
) {
    /**
     * Holds the periodic tick subscription, which is null when no ticking is set up.
     */
    var subscription: LambdaObserver<Long>? = null
    /**
     * Log lines are tagged with VendingManager's class.
     */
    val logger: Logger = LoggerFactory.getLogger(VendingManager::class.java)

    /** Refreshes offers and purchases every [PERIOD_MINUTES], telling [callback] of each outcome. */
    fun start(callback: z_2) {
        subscription?.dispose()
        subscription = Observable.interval(PERIOD_MINUTES, PERIOD_MINUTES, TimeUnit.MINUTES)
            .subscribe(PeriodicRefresher(this, callback)) as LambdaObserver<Long>
    }

    companion object {
        /** How often the purchases of the signed-in user are read again. */
        const val PERIOD_MINUTES = 60L
    }
}
