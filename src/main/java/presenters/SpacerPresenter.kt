package presenters

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter

/**
 * Shows a [SpacerItem]: blank space a third of the screen tall, which cannot take focus.
 */
class SpacerPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = View(parent.context)
        val height = parent.resources.displayMetrics.heightPixels / 3
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        view.isFocusable = false
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
