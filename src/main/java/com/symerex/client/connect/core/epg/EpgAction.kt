package com.symerex.client.connect.core.epg

/**
 * A step of the guide that gets a value, picked by [kind]: 3 shows a recording status (a
 * String) on the [EpgProgramAdapter.ProgramStatusIndicator] it was made for.
 */
class EpgAction(@JvmField val target: Any?, @JvmField val kind: Int) : rx.functions.Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            3 -> (target as EpgProgramAdapter.ProgramStatusIndicator).setStatus(value as String? ?: "")
            else -> throw IllegalStateException("no guide action $kind")
        }
    }
}
