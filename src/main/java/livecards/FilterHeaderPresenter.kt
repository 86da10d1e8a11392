package livecards

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.epg.LiveFilterStore

/** The first row of the filtered live screen: the name of the filter the programs are of. */
class FilterHeaderPresenter : RowPresenter() {

    /** The row itself; it shows the filter selected in [store]. */
    class FilterHeader(@JvmField val store: LiveFilterStore) : Row()

    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val title = TextView(parent.context)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        title.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RowPresenter.ViewHolder(title)
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        val header = item as? FilterHeader
        (vh.view as TextView).text = header?.store?.selectedFilter?.display_name ?: ""
    }

    override fun isUsingDefaultSelectEffect(): Boolean = false
}
