package reta

/**
 * One way the Reta client passes on its messages (to the network, to the log, ...).
 */
interface RetaEventLogger {
    /** Takes one message (a JSON text) of the named event. */
    fun log(eventName: String, message: String)

    /** Sends whatever is waiting now instead of at the next batch. */
    fun flush()
}
