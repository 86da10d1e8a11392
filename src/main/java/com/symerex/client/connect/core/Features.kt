package com.symerex.client.connect.core

import app.core.AppComponent

/**
 * Behaviour switches of the running app read from the client configuration, with the default
 * each takes when the configuration does not name it.
 */
class Features {
    private fun flag(key: String, default: Boolean): Boolean =
        (AppManager.dependencies as? AppComponent)?.clientConfig()?.values?.get(key) as? Boolean ?: default

    /** Whether the guide keeps 15 minutes of margin around the focused program; on by default on TV. */
    fun hasScrollMargin(): Boolean = flag("epg_scroll_margin", AppManager.isTv)

    /** Whether the player lets the user seek; on by default. */
    fun isSeekEnabled(): Boolean = flag("enable_seek", true)

    /** Whether the content carousels stop wrapping around from the last card to the first; off by default. */
    fun isCarouselLoopingDisabled(): Boolean = flag("disable_carousel_looping", false)

    /** Whether the row headers of the option screens take focus; off by default. */
    fun isHeaderFocusable(): Boolean = flag("header_focusable", false)

    /** Whether the player behind the menu stays paused after an inline preview; off by default. */
    fun isOuterPlaybackDisabled(): Boolean = flag("disable_outer_playback", false)
}
