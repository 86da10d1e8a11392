package results

/** A job that starts when it is given a [ResultSink] and reports its end there. */
interface ResultListener {
    fun onResult(resultSink: ResultSink)
}
