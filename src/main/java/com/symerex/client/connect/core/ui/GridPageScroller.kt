package com.symerex.client.connect.core.ui

import androidx.leanback.widget.BaseGridView

/**
 * Moves the selection of a grid of rows by a page (the rows on screen) for the page up and
 * page down keys.
 */
class GridPageScroller {

    fun pageUp(grid: BaseGridView?) = page(grid, -1)

    fun pageDown(grid: BaseGridView?) = page(grid, 1)

    private fun page(grid: BaseGridView?, direction: Int) {
        if (grid == null) {
            return
        }
        val count = grid.adapter?.itemCount ?: 0
        if (count == 0) {
            return
        }
        // A page is the rows on screen but one, so the row last seen stays in view.
        val pageSize = maxOf(1, grid.childCount - 1)
        val target = (grid.selectedPosition + direction * pageSize).coerceIn(0, count - 1)
        grid.setSelectedPositionSmooth(target)
    }
}
