package app.logging

/**
 * The Reta client's own log: where its parts (store, connection, context) report what they do.
 */
interface TaskExecutor {
    fun debug(tag: String, msg: String)

    fun error(tag: String?, msg: String, e: Exception?)

    fun warn(tag: String?, msg: String)

    fun trace(msg: String)
}
