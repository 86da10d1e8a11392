package timer

import com.symerex.client.connect.core.media.blackout.BlackoutController
import io.reactivex.rxjava3.functions.Predicate

/**
 * Lets a timer tick through only while the controller is enabled and tracks a channel.
 */
class BlackoutTickFilter(val controller: BlackoutController) : Predicate<Long> {
    override fun test(tick: Long): Boolean = controller.enabled && controller.currentChannel != null
}
