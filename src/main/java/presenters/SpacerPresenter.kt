package presenters

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter

/**
 * Shows a [SpacerItem]: blank space a third of the screen tall, which cannot take focus. It is a
 * row presenter, as the rows fragment of a details screen takes only those.
 */
class SpacerPresenter : RowPresenter() {

    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        val view = View(parent.context)
        val height = parent.resources.displayMetrics.heightPixels / 3
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        view.isFocusable = false
        return ViewHolder(view)
    }

    override fun isUsingDefaultSelectEffect(): Boolean = false
}
