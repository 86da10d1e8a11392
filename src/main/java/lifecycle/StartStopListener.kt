package lifecycle

/**
 * Told when the thing it listens to starts and stops.
 */
interface StartStopListener {
    fun start()

    fun stop()
}
