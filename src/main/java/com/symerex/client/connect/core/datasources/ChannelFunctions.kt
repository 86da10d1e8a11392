package com.symerex.client.connect.core.datasources

import java.util.Collections

/**
 * Functions over channel lists, picked by kind. Kind 6 hands the refreshed channels to callers
 * as a read-only copy, so later refreshes of the manager's list do not show through.
 */
class ChannelFunctions(@JvmField val kind: Int) : rx.functions.Func1<Any?, Any?> {
    override fun call(value: Any?): Any? {
        return when (kind) {
            6 -> Collections.unmodifiableList(ArrayList((value as List<*>?) ?: emptyList<Any?>()))
            else -> throw IllegalArgumentException("ChannelFunctions: unknown kind $kind")
        }
    }
}
