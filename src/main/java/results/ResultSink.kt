package results

/** Where a listener-based job reports how it ended (a completion emitter in listener form). */
interface ResultSink {
    fun onComplete()

    fun onError(error: Throwable)
}
