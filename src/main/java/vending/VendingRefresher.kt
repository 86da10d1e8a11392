package vending

import com.symerex.client.vending.OffersRefresher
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
}
