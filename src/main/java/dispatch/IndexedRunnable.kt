package dispatch

import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.ShellFragment

/**
 * A runnable posted to a handler; each kind is one piece of work on the given target.
 */
class IndexedRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The startup sequence is complete: the launcher shell moves on from the splash to the
            // route the startup chose, and redraws.
            17 -> {
                val activity = target as MainShellActivity
                MainShellActivity.pendingRoute = ShellFragment.nextRoute
                (activity.activeFragment as? ShellFragment)?.render()
                if (MainShellActivity.pendingRoute == ShellFragment.ROUTE_LANDING) ShellFragment.land(activity)
            }
            else -> throw IllegalStateException("IndexedRunnable kind $kind is not handled")
        }
    }
}
