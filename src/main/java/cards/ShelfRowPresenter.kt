package cards

import android.view.ViewGroup
import app.tv.cards.InlineContentRowPresenter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter

/**
 * The row presenter of a module shelf: a [ListRowPresenter] whose header presenter is given
 * (null: rows without a header) and that leaves [rowMargin] px below each row. Its rows hold an
 * inline container ([InlineContentRowPresenter.InlineContentHolder]) for the info of a card.
 */
class ShelfRowPresenter : ListRowPresenter {

    /** The header presenter of the rows made from now on; null shows no header. */
    @JvmField
    var headerPresenter: RowHeaderPresenter?

    /** Makes the rows' holders: rows with an inline container (see createRowViewHolder). */
    private val inline = InlineContentRowPresenter()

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
        val plain = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder
        // The row keeps an inline container under its cards, where the page shows a card's info.
        val holder = inline.InlineContentHolder(plain.view, plain.gridView, this, null)
        if (rowMargin > 0) {
            val view = holder.view
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, rowMargin)
        }
        return holder
    }
}
