package layouts

import android.view.View
import android.view.ViewGroup

/**
 * The container a player puts its video view into.
 */
interface LayoutHolder {
    val viewGroup: ViewGroup

    fun addView(view: View)

    fun removeView(view: View)
}
