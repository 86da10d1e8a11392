package listeners

import android.content.ActivityNotFoundException
import androidx.fragment.app.Fragment
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.launcher.apps.AppItem

/**
 * Click listener of a row of cards; the kind tells the call sites apart, and [target] is the
 * screen the rows are on.
 */
class ItemClickListener(@JvmField val target: Any?, @JvmField val kind: Int) : OnItemViewClickedListener {
    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?,
    ) {
        when (kind) {
            // An app of the apps row: it is started.
            1 -> {
                val fragment = target as Fragment
                val intent = (item as? AppItem)?.intent ?: return
                try {
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Logger2.getInstance().warn("Apps", "cannot start {}: {}", item, e.toString())
                }
            }
            else -> throw IllegalArgumentException("ItemClickListener: no click handling of kind $kind")
        }
    }
}
