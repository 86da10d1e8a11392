package rxutil

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Action

/**
 * Steps run at points of a stream's life, chosen by [kind].
 * Kind 1: an EAS alert poll was disposed (the poll loop stopped); it is logged.
 */
class LifecycleAction(@JvmField val kind: Int) : Action {
    override fun run() {
        when (kind) {
            1 -> Logger2.getInstance().info("EASAlertListener", "alert poll disposed")
            else -> throw IllegalStateException("LifecycleAction kind $kind is not handled")
        }
    }
}
