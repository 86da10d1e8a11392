package androidx.media3.exoplayer

import android.widget.TextView
import java.util.Locale

/**
 * Shrinker-made runnable used by the app (not part of media3's API); [kind] picks what it does.
 * Kind 1: the text view shows the position (ms) as a duration, such as "1:02:05".
 */
class h_2(@JvmField val target: Any?, @JvmField val value: Int, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val seconds = Math.max(0, value / 1000)
                val hours = seconds / 3600
                val minutes = seconds % 3600 / 60
                (target as TextView).text = if (hours > 0) {
                    String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
                } else {
                    String.format(Locale.US, "%d:%02d", minutes, seconds % 60)
                }
            }
            else -> throw IllegalStateException("h_2 kind $kind is not handled")
        }
    }
}
