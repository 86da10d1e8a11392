package dispatch

/**
 * Runs work handed to it, on the thread it stands for.
 */
fun interface Dispatcher {
    fun dispatch(work: Runnable)
}
