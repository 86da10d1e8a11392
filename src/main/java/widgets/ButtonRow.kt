package widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A row of action buttons for one content item (watch, record, close...); a tap tells
 * [clickListener] which action was chosen, with the item.
 */
class ButtonRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Told which action was chosen. */
    interface ClickListener : actions.ActionClickListener

    var clickListener: ClickListener? = null

    init {
        orientation = HORIZONTAL
    }

    /** Shows one button per action of [data]. */
    fun setActions(actionList: List<Action>, data: ContentData) {
        removeAllViews()
        for (action in actionList) {
            val button = Button(context)
            button.text = action.label1
            button.isFocusable = true
            button.setOnClickListener { clickListener?.onActionClicked(action, data) }
            addView(button)
        }
    }
}
