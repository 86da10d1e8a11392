package com.symerex.client.connect.core.epg

import actions.ActionCallback

/**
 * Receives a pending series recording cancel from the guide and hands it to the cancel
 * confirmation dialog of [EpgCallbackAdapter], kind [kind].
 */
class EpgCancelResult(@JvmField val kind: Int) : ActionCallback {
    override fun call(pending: Any?) {
        EpgCallbackAdapter(kind).call(pending)
    }
}
