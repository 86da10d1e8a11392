package com.symerex.client.auth

/**
 * Supplies the sink the auth library writes its log lines to.
 */
interface AuthLogSupplier {
    fun getLog(): LogSink

    interface LogSink {
        fun d(tag: String, msg: String)
        fun e(tag: String, msg: String)
        fun i(tag: String, msg: String)
        fun v(tag: String, msg: String)
    }
}
