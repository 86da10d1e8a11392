package com.symerex.client.connect.tv.menu;

/**
 * The host that moves between the screens of the TV menu (shows, replaces and closes them). Menu
 * screens keep it as this type and use the host's own interface for the move they need.
 */
public interface MenuNavigator {
}
