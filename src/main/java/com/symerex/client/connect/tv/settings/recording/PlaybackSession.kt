package com.symerex.client.connect.tv.settings.recording

/**
 * Hears the tab row of the manage recordings screen: the user moved to tab [tab] (1 recorded,
 * 2 scheduled).
 */
interface PlaybackSession {
    fun onTabFocused(tab: Int)
}
