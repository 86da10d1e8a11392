package com.symerex.client.connect.core.epg

import actions.ActionCallback

/**
 * A step of the guide screen, picked by kind. Kind 2 runs when the recordings changed: the
 * guide rows are redrawn so their recording marks show the new state.
 */
class FragmentAction(@JvmField val fragment: EpgFragment, @JvmField val kind: Int) : ActionCallback {
    override fun call(value: Any?) {
        when (kind) {
            2 -> (fragment.contentView as EpgContentView?)?.refresh()
            else -> throw IllegalArgumentException("FragmentAction: unknown kind $kind")
        }
    }
}
