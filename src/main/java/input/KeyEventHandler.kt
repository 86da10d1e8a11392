package input

import android.app.Activity
import android.os.SystemClock
import android.view.KeyEvent

/**
 * Notes the user's key presses on a screen: when the last one was, and whether a key is held
 * (repeating), so screens can tell a long press from taps.
 */
class KeyEventHandler(val activity: Activity) {

    var lastKeyTimeMillis: Long = 0L
        private set

    var lastKeyCode: Int = KeyEvent.KEYCODE_UNKNOWN
        private set

    /** Records the event; true when it is a repeat of a held key. */
    fun onKeyEvent(event: KeyEvent): Boolean {
        lastKeyTimeMillis = SystemClock.uptimeMillis()
        lastKeyCode = event.keyCode
        return event.repeatCount > 0
    }

    /** Milliseconds since the last key press. */
    fun idleMillis(): Long = SystemClock.uptimeMillis() - lastKeyTimeMillis
}
