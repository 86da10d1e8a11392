package cards

import android.view.ViewGroup
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter

/**
 * The row presenter of a module shelf: a [ListRowPresenter] whose header presenter is given
 * (null: rows without a header) and that leaves [rowMargin] px below each row.
 */
class ShelfRowPresenter : ListRowPresenter {

    /** The header presenter of the rows made from now on; null shows no header. */
    @JvmField
    var headerPresenter: RowHeaderPresenter?

    /** Space below each row, in px; 0 leaves the row as it is. */
    @JvmField
    var rowMargin = 0

    constructor() : super() {
        headerPresenter = getHeaderPresenter()
    }

    constructor(headerPresenter: RowHeaderPresenter?) : super() {
        this.headerPresenter = headerPresenter
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        // onCreateViewHolder adds the header after this returns, so the presenter set here is
        // the one the new row gets.
        setHeaderPresenter(headerPresenter)
        val holder = super.createRowViewHolder(parent)
        if (rowMargin > 0) {
            val view = holder.view
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, rowMargin)
        }
        return holder
    }
}
