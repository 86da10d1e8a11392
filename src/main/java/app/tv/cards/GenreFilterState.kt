package app.tv.cards

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import filter.Filter
import filter.FilterModel
import localization.Dictionary

/**
 * Shows the genre choices of a filter row, each labelled from the dictionary. Clicking one makes
 * it the active genre. [active] is true while one of the choices has the focus.
 */
class GenreFilterState(val filterModel: FilterModel, val strings: Dictionary) : Presenter() {
    var active: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = TextView(parent.context)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.gravity = Gravity.CENTER
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding / 2, padding, padding / 2)
        view.setOnFocusChangeListener { _, hasFocus -> active = hasFocus }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val filter = item as Filter
        val view = viewHolder.view as TextView
        view.text = strings.getString(filter.dictionaryKey)
        view.isSelected = filterModel.isActiveGenre(filter)
        view.setOnClickListener { filterModel.activateGenre(filter) }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.setOnClickListener(null)
    }
}
