package overlays

/**
 * Keeps the one overlay screen shown over the player at a time (an option screen, a TV overlay).
 * Its [Listener] is told when the overlay is to go: it clears [activeOverlay] and closes its
 * screen.
 */
object OverlayManager {

    /** Closes the overlay it was shown with, when the overlay is to go. */
    interface Listener {
        /** The overlay was dismissed (back, timeout, another overlay). */
        fun onDismissed() {}

        /** The overlay is cleared away with its screen. */
        fun onCleared() {}
    }

    /** The overlay shown now, or null. */
    @JvmStatic
    var activeOverlay: Any? = null

    /** The overlay shown now, under the name the TV overlays use. */
    @JvmStatic
    var current: Any?
        get() = activeOverlay
        set(value) {
            activeOverlay = value
        }

    private var listener: Listener? = null

    /** Shows [overlay] in place of the one shown until now; [listener] closes it when it goes. */
    @JvmStatic
    fun show(overlay: Any, listener: Listener?) {
        if (activeOverlay != null && activeOverlay !== overlay) {
            dismiss()
        }
        activeOverlay = overlay
        this.listener = listener
    }

    /** Dismisses the overlay shown now, if any. */
    @JvmStatic
    fun dismiss() {
        val closing = listener
        listener = null
        if (closing == null) {
            activeOverlay = null
            return
        }
        closing.onDismissed()
        closing.onCleared()
        activeOverlay = null
    }
}
