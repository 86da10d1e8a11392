package actions

import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Told which action button (watch, record, close...) was chosen for a content item.
 */
interface ActionClickListener {
    fun onActionClicked(action: Action, data: ContentData)

    /** The same as [onActionClicked]. */
    fun onAction(action: Action, data: ContentData) = onActionClicked(action, data)

    /** The same as [onActionClicked]. */
    fun handleAction(action: Action, data: ContentData) = onActionClicked(action, data)
}
