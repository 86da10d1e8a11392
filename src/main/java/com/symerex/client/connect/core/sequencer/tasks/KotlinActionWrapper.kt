package com.symerex.client.connect.core.sequencer.tasks

import kotlin.jvm.functions.Function1

/**
 * Adapts a Kotlin function to a callback interface.
 */
class KotlinActionWrapper(val function: Function1<Any?, Unit>, val kind: Int) : rx.functions.Action1<Any?> {
    override fun call(p1: Any?) {
        // Both branches invoke the function in the same way, so kind does not change the call.
        when (kind) {
            0 -> function.invoke(p1)
            else -> function.invoke(p1)
        }

    }

}
