package navigation

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.PlaybackHelper

/** Starts what a card of the TV menu stands for. */
object ContentLauncher {

    /**
     * Live content (a channel, or a program airing now) plays at once and the menu goes away, so
     * the player shows; other content is opened by the screen hosting the menu (its details or
     * its playback, as that screen decides).
     */
    @JvmStatic
    fun launch(content: ContentData, navigator: MenuNavigator?, host: PlaybackHost?, isLive: Boolean) {
        val screen = navigator as? ChannelItem
        if (isLive && navigator != null && host != null) {
            PlaybackHelper(host, navigator).startPlayback(content)
            screen?.hide()
            return
        }
        if (screen != null) {
            screen.openContent(content, null)
        } else {
            Logger2.getInstance().warn("ContentLauncher", "no screen can open content {}", content.contentId)
        }
    }
}
