/*
 * Writes a debug line under the blackout controller's log tag when the RxJava 3 blackout timer
 * stream completes, with nothing else done.
 */
package timer

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.blackout.BlackoutController
import io.reactivex.rxjava3.functions.Action

/**
 * Logs the end of the blackout timer.
 */
class BlackoutTickComplete : Action {
    override fun run() {
        Logger2.getInstance().debug(BlackoutController.TAG, "Blackout timer completed")
    }
}
