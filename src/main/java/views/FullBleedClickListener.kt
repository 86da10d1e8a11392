package views

import android.view.View
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2

/**
 * Click on a full bleed tile: the content is handed to the screen's selection handler, with the
 * tile's label.
 */
class FullBleedClickListener(
    private val content: ContentData,
    private val binder: FullBleedBinder,
    private val label: String?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        Logger2.getInstance().contentInfo.update(content, "Full Bleed Tile")
        val handler = binder.dependencies?.onContentSelected
        if (handler != null) {
            handler(content, label)
        } else {
            Logger2.getInstance().warn("FullBleed", "no handler for the tile {}", content.title)
        }
    }
}
