package callbacks

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Action

/**
 * Merged completion action; [kind] picks what it does.
 * Kind 2: a vending refresh started from the purchase dialog has completed.
 */
class SwitchedAction(@JvmField val kind: Int) : Action {
    override fun run() {
        when (kind) {
            2 -> Logger2.getInstance().debug("Vending Dialog", "Vending refreshed after the purchase dialog was cancelled.")
            else -> throw IllegalStateException("SwitchedAction kind $kind is not handled")
        }
    }
}
