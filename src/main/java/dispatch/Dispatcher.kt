package dispatch

/**
 * Runs work handed to it, on the thread it stands for.
 */
fun interface Dispatcher {
    fun dispatch(work: Runnable)

    /** Told that the work it was handed for (OffersRefresher: a refresh of offers) has finished; a hook, no-op by default. */
    fun run() {}
}
