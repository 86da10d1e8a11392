package callbacks

/**
 * Work left to run once a step is over, whichever way it ended.
 */
fun interface PendingAction {
    fun run()
}
