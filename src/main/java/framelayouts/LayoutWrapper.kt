/*
 * Adapts a FrameLayout to LayoutHolder, adding each view stretched to fill the frame.
 */
package framelayouts

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import layouts.LayoutHolder

/**
 * A FrameLayout as the player's container; views fill it.
 */
class LayoutWrapper(val frameLayout: FrameLayout) : LayoutHolder {

    override val viewGroup: ViewGroup
        get() = frameLayout

    override fun addView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        frameLayout.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun removeView(view: View) {
        frameLayout.removeView(view)
    }
}
