package timer

import com.symerex.client.connect.core.media.blackout.Blackout
import com.symerex.client.connect.core.media.blackout.BlackoutController
import io.reactivex.rxjava3.functions.Function

/**
 * Turns a timer tick into the blackout now in force on the tracked channel. With no channel (the
 * controller was stopped meanwhile) the result is ERROR, which the controller drops.
 */
class BlackoutTickMapper(val controller: BlackoutController) : Function<Long, Blackout> {
    override fun apply(tick: Long): Blackout {
        val channel = controller.currentChannel ?: return Blackout.ERROR
        return controller.blackoutApi.getBlackout(channel)
    }
}
