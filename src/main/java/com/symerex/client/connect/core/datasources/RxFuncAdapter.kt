package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.diagcodes.applyFunction
import functions.ErrorTranslator

/**
 * Adapts a Kotlin function to an Rx function; [kind] selects how the call is made.
 */
class RxFuncAdapter(val function: (Any?) -> Any?, val kind: Int) : ErrorTranslator<Any?, Any?> {
    override fun call(t1: Any?): Any? {
        // Kinds 0 to 14 call the function directly; any other kind goes through applyFunction
        // instead.
        return when (kind) {
            in 0..14 -> function.invoke(t1)
            else -> applyFunction(function, t1)
        }
    }
}
