package androidx.activity

import android.view.View
import androidx.leanback.widget.ObjectAdapter

/**
 * Shrinker-made runnable used by the app (not part of activity's API): each kind is one lambda
 * posted to a handler, run on the given target.
 */
class g_2(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The filtered live screen finished loading a program window: the loading indicator is
            // hidden, and the no-results message shows while no window row came (only the filter
            // header row is there).
            19 -> {
                val fragment = target as app.tv.screens.SimpleDetailsFragment
                fragment.playbackHost?.hideLoading()
                val rows: ObjectAdapter? = fragment.rowsAdapter
                val empty = rows == null || rows.size() <= 1
                val noResults = fragment.view?.findViewById<View>(com.summitbroadband.tv.platform.R.id.details_no_results)
                noResults?.visibility = if (empty) View.VISIBLE else View.GONE
            }
            else -> throw IllegalStateException("g_2 kind $kind is not handled")
        }
    }
}
