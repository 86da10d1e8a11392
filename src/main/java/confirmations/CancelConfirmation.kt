package confirmations

import actions.ActionCallback
import com.symerex.client.connect.core.epg.EpgCallbackAdapter

/**
 * Receives a pending series recording cancel and asks the user to confirm it first; the
 * confirmation dialog runs the cancel on "yes". [kind] names the screen asking.
 */
class CancelConfirmation(@JvmField val kind: Int) : ActionCallback {
    override fun call(pending: Any?) {
        EpgCallbackAdapter(8).call(pending)
    }
}
