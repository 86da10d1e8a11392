package ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.epg.FocusChangeListener

/**
 * A list whose rows each have a highlight view, shown while the row has the focus; when it loses
 * the focus the highlight takes [unfocusedVisibility].
 */
abstract class HighlightAdapter<VH : HighlightAdapter.HighlightHolder>(
    /** The visibility of a row's highlight while the row is not focused (GONE or INVISIBLE). */
    @JvmField var unfocusedVisibility: Int = View.INVISIBLE
) : RecyclerView.Adapter<VH>() {

    /** A row and its highlight view. */
    open class HighlightHolder(itemView: View, @JvmField val highlight: View) : RecyclerView.ViewHolder(itemView)

    /** Makes the row's highlight follow its focus; subclasses call it when they bind a row. */
    protected fun bindHighlight(holder: VH) {
        holder.highlight.visibility = if (holder.itemView.hasFocus()) View.VISIBLE else unfocusedVisibility
        holder.itemView.onFocusChangeListener = FocusChangeListener(1, this, holder)
    }
}
