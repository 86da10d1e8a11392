package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.log.Logger2

/**
 * What an alert does when the user confirms it; [kind] picks the alert.
 * Kind 10 (the subscriber of a load that failed, like the program windows of the filtered live
 * screen): the failure was seen, so the subscriber is let go and the dismissal logged.
 */
class AlertAction(@JvmField val target: Any?, @JvmField val kind: Int) : rx.functions.Action0 {
    override fun call() {
        when (kind) {
            10 -> {
                (target as? rx.Subscription)?.unsubscribe()
                Logger2.getInstance().debug("AlertAction", "load error acknowledged")
            }
            else -> throw IllegalStateException("AlertAction kind $kind is not handled")
        }
    }
}
