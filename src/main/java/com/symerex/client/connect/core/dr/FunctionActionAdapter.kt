package com.symerex.client.connect.core.dr

import callbacks.ActionCallback

/**
 * Adapter that wraps a Kotlin function block as an [ActionCallback] for reactive streams.
 * [index] tells the call sites apart; each of them invokes [function].
 */
class FunctionActionAdapter(val function: (Any?) -> Unit, val index: Int) : ActionCallback<Any?> {

    /**
     * Params are passed through unchanged; index plays no part in the call.
     */
    override fun call(params: Any?) {
        function(params)
    }
}
