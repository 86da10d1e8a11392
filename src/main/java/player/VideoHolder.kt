package player

import android.os.Handler
import android.os.Looper

/** Where video views are set up: on the main thread, through [mainHandler]. */
object VideoHolder {
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())
}
