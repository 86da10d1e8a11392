package tasks

import androidx.leanback.widget.ListRowPresenter
import recordings.RecordingsFragment

/**
 * A selection made once the rows are laid out, chosen by [kind]: 1 selects, in row [position] of
 * the recordings screen ([target], its PagerCallbacks), the card the screen was waiting to
 * reselect (its pendingPosition), which is then cleared. 2 (the TV menu's row selection, [target]
 * its SelectionListener): on the main row, the menu entry that had the focus last takes it again.
 */
class SelectionTask(
    @JvmField val target: Any?,
    @JvmField val position: Int,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val fragment = (target as RecordingsFragment.PagerCallbacks).`this$0`
                val item = fragment.pendingPosition
                if (item == -1) return
                fragment.pendingPosition = -1
                fragment.rowsFragment?.setSelectedPosition(position, false, ListRowPresenter.SelectItemViewHolderTask(item))
            }
            2 -> {
                // The TV menu's rows were laid out after a selection moved to row [position]:
                // on the main row, the menu entry that had the focus last takes it again.
                val menu = (target as com.symerex.client.connect.tv.menu.NavMenuFragment.SelectionListener).fragment
                if (position != com.symerex.client.connect.tv.menu.NavMenuFragment.MAIN_ROW_INDEX || !menu.isAdded) return
                val holder = menu.menuFocusManager.viewHolder ?: return
                val focusedId = menu.menuFocusManager.focusedViewId
                val entry = if (focusedId != android.view.View.NO_ID) holder.container.findViewById<android.view.View>(focusedId) else null
                (entry ?: holder.container.getChildAt(0))?.requestFocus()
            }
            else -> throw IllegalStateException("no selection task $kind")
        }
    }
}
