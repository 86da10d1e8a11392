package buttonclick

import android.view.View
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.recordings.EpisodeListDelegate

/**
 * Click listener of a button of a list row; [kind] tells the rows apart, [target] is the row
 * presenter and [item] the row's content. 4 is the metadata area and the more-actions button of a
 * recorded episode ([EpisodeListDelegate]): the presenter's listener opens the episode's actions.
 */
class ButtonClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val item: Any?,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            4 -> (target as EpisodeListDelegate).listener?.onMoreActions(item as ContentData)
            else -> throw IllegalArgumentException("ButtonClickListener: no click handling of kind $kind")
        }
    }
}
