package focus

import android.view.View

/**
 * Keeps the focus and active state of a [view] and shows it on the view: the view is activated
 * while it is focused or active. [stateDirty] marks a change not yet shown; [refreshState] shows
 * the current state. [FocusWatcher] (kind 0) feeds it the view's focus changes.
 */
open class FocusStateDelegate(@JvmField val view: View) {

    /** Whether the view has focus now. */
    @JvmField
    var hasFocus: Boolean = false

    /** True when the state changed since it was last shown. */
    @JvmField
    var stateDirty: Boolean = false

    private var active = false

    fun isActive(): Boolean = active

    /** Marks the view active (e.g. the item in use) or not; shown at the next [refreshState]. */
    fun setActive(active: Boolean) {
        if (this.active != active) {
            this.active = active
            stateDirty = true
        }
    }

    /** Shows the current focus and active state on the view. */
    open fun refreshState() {
        view.isActivated = hasFocus || active
        view.isSelected = hasFocus
        view.refreshDrawableState()
        stateDirty = false
    }
}
