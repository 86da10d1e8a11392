package actions

import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Told when an action button of a content item was chosen.
 */
interface ButtonActionListener {
    fun onActionButtonSelected(action: Action, data: ContentData)
}
