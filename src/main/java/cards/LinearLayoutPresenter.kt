package cards

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.presenters.MenuGroupPresenter

/**
 * Shows an [Item] of a module page (a row that holds a text, not content cards) as a focusable
 * LinearLayout. When it takes focus, the page's inline content actions close, since no content
 * item is focused any more.
 */
class LinearLayoutPresenter(private val menuGroup: MenuGroupPresenter) : Presenter() {

    /** A row of a module page that shows [text]. */
    class Item(@JvmField val text: CharSequence?)

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val layout = LinearLayout(parent.context)
        layout.orientation = LinearLayout.VERTICAL
        layout.isFocusable = true
        layout.addView(TextView(parent.context))
        layout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                menuGroup.clearContentActions()
            }
        }
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val text = ((viewHolder.view as LinearLayout).getChildAt(0)) as TextView
        text.text = (item as? Item)?.text
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        ((viewHolder.view as LinearLayout).getChildAt(0) as TextView).text = null
    }
}
