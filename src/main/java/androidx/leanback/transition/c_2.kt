package androidx.leanback.transition

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shrinker-made holder of the app's static helpers (not part of leanback's API); each member is
 * one helper the app calls.
 */
class c_2 {
    companion object {
        /** The signed-in user's playback choices (see [screenlock.ScreenLockApi]); null while nobody is signed in. */
        @JvmField
        var o: screenlock.ScreenLockApi? = null

        /**
         * How much the screen lock logs: its debug lines are written only at level 1 or lower
         * (android.util.Log levels less 2: 0 verbose, 1 debug, 2 info and so on). Info by default.
         */
        @JvmField
        var q: Int = android.util.Log.INFO - 2

        /** The transition overlays over the live screen (the helper overlay) are added with: a fade. */
        @JvmField
        val e: Int = androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE

        /**
         * Copies bytes of [memory] from [offset] into [destination], filling its remaining
         * space.
         */
        @JvmStatic
        fun y(memory: bytes.Memory, destination: java.nio.ByteBuffer, offset: Int) {
            memory.copyTo(destination, offset)
        }

        /**
         * The day and time span of an airing, like "Mon 5/3, 7:00 PM - 8:00 PM", from its start and
         * end in milliseconds.
         */
        /**
         * The day of a time in milliseconds as the guide names it: the localized "today" text for
         * today, else the day like "Mon 5/3".
         */
        @JvmStatic
        fun G0(timeMillis: Long): String {
            val day = java.util.Calendar.getInstance()
            day.timeInMillis = timeMillis
            val today = java.util.Calendar.getInstance()
            if (day.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR) &&
                day.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR)) {
                val context = com.symerex.client.connect.core.AppManager.getContext()
                return context.getString(com.summitbroadband.tv.platform.R.string.today_text)
            }
            return SimpleDateFormat("EEE M/d", Locale.getDefault()).format(Date(timeMillis))
        }

        @JvmStatic
        fun S(startMillis: Long, endMillis: Long): String {
            val day = SimpleDateFormat("EEE M/d", Locale.getDefault()).format(Date(startMillis))
            val time = SimpleDateFormat("h:mm a", Locale.getDefault())
            return "$day, ${time.format(Date(startMillis))} - ${time.format(Date(endMillis))}"
        }
    }
}
