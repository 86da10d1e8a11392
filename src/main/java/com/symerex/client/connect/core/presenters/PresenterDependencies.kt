package com.symerex.client.connect.core.presenters

import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * What the presenters of a screen need from it: the navigator that opens content and the host
 * of playback.
 */
class PresenterDependencies(
    @JvmField val navigator: MenuNavigator?,
    @JvmField val playbackHost: PlaybackHost?,
) {
    /** Called with a tile's content when the tile is chosen. */
    @JvmField
    var onContentSelected: ((content: com.symerex.client.connect.core.datasources.ContentData, label: String?) -> Unit)? = null

    init {
        // A chosen tile opens its content's details screen on the TV's navigator.
        onContentSelected = { content, _ -> (navigator as? com.symerex.client.connect.tv.TvNavigator)?.openDetails(content, null) }
    }
}
