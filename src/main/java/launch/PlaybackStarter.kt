package launch

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.playback.PlaybackNavigator
import requests.PlaybackRequest2

/**
 * Plays content picked in the TV menu.
 */
object PlaybackStarter {

    /**
     * Plays [content] through [navigator]'s player; with [fullscreen] the menu steps aside and the
     * player fills the screen.
     */
    @JvmStatic
    fun start(content: ContentData, navigator: MenuNavigator?, playbackHost: PlaybackHost?, fullscreen: Boolean) {
        val menu = navigator ?: return
        val host = playbackHost ?: (menu as PlaybackHost)
        if (fullscreen && menu is TvNavigator) {
            menu.setFullscreen(true)
            menu.hideMenu()
        }
        PlaybackNavigator(PlaybackHelper(host, menu)).play(PlaybackRequest2(content))
    }
}
