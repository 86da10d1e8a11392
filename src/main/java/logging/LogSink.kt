package logging

/**
 * Where diagnostic messages go.
 */
interface LogSink {
    fun log(message: String)

    /** Logs a failure. */
    fun logError(e: Throwable)
}
