package com.symerex.client.connect.tv.menu

import androidx.leanback.widget.Row

import com.symerex.client.connect.core.menu.MenuItem

/**
 * Row holding the items of the main menu.
 */
class MenuItemsPresenter : Row {
    /**
     * Exposed as a plain field, with no getter, to Java callers.
     */
    @JvmField
    val menuItems: List<MenuItem>

    /**
     * The list is kept as passed in.
     */
    constructor(menuItems: List<MenuItem>) : super() {
        this.menuItems = menuItems
    }
}
