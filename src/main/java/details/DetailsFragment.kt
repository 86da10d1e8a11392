package details

import androidx.leanback.widget.ArrayObjectAdapter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.BaseMenuFragment

/**
 * A TV details screen with a row of action buttons (watch, more info...): the actions are the
 * items of [actionsAdapter], content is launched on [source] through the menu's navigator.
 */
open class DetailsFragment : BaseMenuFragment() {

    /** The action buttons of the screen. */
    @JvmField
    var actionsAdapter: ArrayObjectAdapter = ArrayObjectAdapter()

    /** The playback host that content launched from these details plays on. */
    val source: PlaybackHost?
        get() = playbackHost

    /** The content the info overlay describes for [data]: the item itself unless a screen knows better. */
    open fun buildOverlayContent(data: ContentData): ContentData = data
}
