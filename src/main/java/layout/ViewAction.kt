package layout

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * A [Runnable] that performs one action on a [View], chosen by [kind],
 * so that it can be passed to [View.post].
 */
class ViewAction(val view: View, val kind: Int) : Runnable {

    /**
     * The codes are private, so callers pass the raw values 0 to 2 for these actions.
     */
    private companion object {
        /** Request a new layout. */
        private const val REQUEST_LAYOUT: Int = 0

        /** Request focus to the view. */
        private const val REQUEST_FOCUS: Int = 1

        /** Announce the view as focused to accessibility services. */
        private const val REQUEST_ACCESSIBILITY: Int = 2
    }

    /** Run the command. */
    override fun run() {
        // Any kind outside 0 to 2, including negative values, takes the visibility branch below.
        when (kind) {
            REQUEST_LAYOUT -> view.requestLayout()
            REQUEST_FOCUS -> view.requestFocus()

            REQUEST_ACCESSIBILITY -> view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

            // Any other kind makes the view visible, or redraws it if it already is.
            else -> with(view) {
                if (visibility == View.VISIBLE) invalidate() else visibility = View.VISIBLE
            }
        }
    }
}
