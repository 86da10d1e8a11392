package com.symerex.client.connect.mobile

import androidx.lifecycle.Observer
import com.symerex.client.connect.tv.menu.NavMenuFragment

/**
 * Observer of a screen's state that [kind] maps to the screen's reaction. Kind 4: the TV menu
 * ([NavMenuFragment]) rebinds its main row when the notification state changes, so the
 * notifications entry shows the new unseen count.
 */
class ProfileObserver(val target: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            4 -> {
                val menu = target as NavMenuFragment
                val rows = menu.rowsAdapter
                if (rows != null && rows.size() > 0) {
                    rows.notifyItemRangeChanged(NavMenuFragment.MAIN_ROW_INDEX, 1)
                }
            }
            else -> throw IllegalArgumentException("Unknown observer kind $kind")
        }
    }
}
