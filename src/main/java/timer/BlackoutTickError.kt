package timer

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.blackout.BlackoutController
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs a failure of the blackout timer or of applying a blackout.
 */
class BlackoutTickError(val controller: BlackoutController) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger2.getInstance().error(BlackoutController.TAG, "Blackout timer failed: {}, state: {}", t, controller)
    }
}
