package com.symerex.client.connect.core.ui

import androidx.leanback.widget.BaseGridView

/**
 * Page up / page down in a TV grid: the selection moves by the number of rows shown at once (at
 * least one), and stops at the first or last row.
 */
class ScrollHelper {

    companion object {
        /** Moves the selection of [grid] one page up. */
        @JvmStatic
        fun pageUp(grid: BaseGridView?) {
            grid ?: return
            val target = (grid.selectedPosition - pageSize(grid)).coerceAtLeast(0)
            if (target != grid.selectedPosition) {
                grid.setSelectedPositionSmooth(target)
            }
        }

        /** Moves the selection of [grid] one page down. */
        @JvmStatic
        fun pageDown(grid: BaseGridView?) {
            grid ?: return
            val count = grid.adapter?.itemCount ?: 0
            if (count == 0) return
            val target = (grid.selectedPosition + pageSize(grid)).coerceAtMost(count - 1)
            if (target != grid.selectedPosition) {
                grid.setSelectedPositionSmooth(target)
            }
        }

        private fun pageSize(grid: BaseGridView): Int = grid.childCount.coerceAtLeast(1)
    }
}
