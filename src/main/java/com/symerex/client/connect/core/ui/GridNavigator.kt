package com.symerex.client.connect.core.ui

import androidx.leanback.widget.BaseGridView

/**
 * Moves the selection of a leanback grid a page at a time: by the number of rows it shows now.
 */
class GridNavigator {
    companion object {
        /** Selects the row a page above the selected one (or the first row). */
        @JvmStatic
        fun pageUp(grid: BaseGridView?) {
            grid ?: return
            val target = (grid.selectedPosition - pageSize(grid)).coerceAtLeast(0)
            grid.setSelectedPositionSmooth(target)
        }

        /** Selects the row a page below the selected one (or the last row). */
        @JvmStatic
        fun pageDown(grid: BaseGridView?) {
            grid ?: return
            val count = grid.adapter?.itemCount ?: 0
            if (count == 0) {
                return
            }
            val target = (grid.selectedPosition + pageSize(grid)).coerceAtMost(count - 1)
            grid.setSelectedPositionSmooth(target)
        }

        /** The number of rows on screen, at least one. */
        private fun pageSize(grid: BaseGridView): Int = grid.childCount.coerceAtLeast(1)
    }
}
