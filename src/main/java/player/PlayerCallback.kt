package player

import android.view.Display
import app.base.BasePlayer
import com.symerex.client.connect.core.log.Logger2
import rx.functions.Action0

/**
 * Delayed player checks, chosen by [kind], run on [player].
 * Kind 1: the video display re-check scheduled (15 s) after the TV's display was found not valid;
 * if it is still not valid (missing, invalid or switched off), playback is stopped once.
 */
class PlayerCallback(@JvmField val player: BasePlayer, @JvmField val kind: Int) : Action0 {
    override fun call() {
        when (kind) {
            1 -> {
                BasePlayer.displayCheckSubscription = null
                val display = player.viewProvider.getView()?.display
                val valid = display != null && display.isValid && display.state == Display.STATE_ON
                Logger2.getInstance().debug("BasePlayer", "display re-check: valid == {}", valid)
                if (!valid && !player.isTerminated) {
                    player.isTerminated = true
                    Logger2.getInstance().info("BasePlayer", "display still not valid, calling stopPlayback()")
                    player.stopPlayback()
                }
            }
            else -> throw IllegalStateException("PlayerCallback kind $kind is not handled")
        }
    }
}
