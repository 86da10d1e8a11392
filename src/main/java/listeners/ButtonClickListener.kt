package listeners

import android.view.View
import androidx.leanback.widget.Action
import app.tv.cards.ButtonHorizontalPresenter
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Click listener of a button; the kind tells the call sites apart, [target] is the presenter or
 * screen the button belongs to and [item] what it acts on.
 */
class ButtonClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val item: Any?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // An action button of a module row: its action opens the item's sub-navigation.
            6 -> {
                val presenter = target as ButtonHorizontalPresenter
                val data = item as ContentData
                presenter.actionListener.onActionButtonSelected(Action(ACTION_SUB_NAVIGATION, data.action?.title), data)
            }
            else -> throw IllegalArgumentException("ButtonClickListener: no click handling of kind $kind")
        }
    }

    companion object {
        /** The id of the action that opens an item's sub-navigation. */
        const val ACTION_SUB_NAVIGATION = 2L
    }
}
