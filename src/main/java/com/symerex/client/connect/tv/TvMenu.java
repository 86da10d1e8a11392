package com.symerex.client.connect.tv;

import com.symerex.client.connect.tv.menu.MenuNavigator;

/**
 * The TV menu: the stack of screens beside the player. {@link #currentPage} is the screen shown
 * now (null before the first).
 */
public class TvMenu implements MenuNavigator {

    public Object currentPage;

    /** Shows {@code page}; it becomes the current page. */
    public void show(Object page) {
        currentPage = page;
    }
}
