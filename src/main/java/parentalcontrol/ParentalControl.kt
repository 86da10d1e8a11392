package parentalcontrol

/**
 * Parental control of playback on TV: who is told how a PIN challenge for rated content ended.
 */
object ParentalControl {

    /** Told how the PIN challenge for rated content ended. */
    interface BackPressListener {
        /** The right PIN was entered: the content may play. */
        fun onSuccess()

        /** The content was unlocked another way (the lock was turned off): play it from its channel. */
        fun onUnlocked()
    }
}
