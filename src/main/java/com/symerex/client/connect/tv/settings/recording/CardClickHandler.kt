package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * What a click on a content card of a TV row does: the menu's screen opens the content (its
 * details or its playback, as the screen decides). Playback shows on [playbackHost].
 */
class CardClickHandler(
    @JvmField val playbackHost: PlaybackHost?,
    @JvmField val menuNavigator: MenuNavigator?
) {
    /** The card of [content] was clicked. */
    fun onCardClicked(content: ContentData) {
        (menuNavigator as? ChannelItem)?.openContent(content, null)
    }
}
