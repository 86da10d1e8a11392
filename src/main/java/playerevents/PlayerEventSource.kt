package playerevents

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The events a player screen gets from outside playback: the screen came back to the foreground
 * and playback may go on. Listeners register while their screen is shown.
 */
object PlayerEventSource {

    interface Listener {
        /** Playback may resume (the player screen is back in front). */
        fun resumePlayback()
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Tells every listener that playback may resume. */
    @JvmStatic
    fun dispatchResume() {
        for (listener in listeners) {
            listener.resumePlayback()
        }
    }
}
