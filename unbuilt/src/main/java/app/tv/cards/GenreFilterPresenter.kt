package app.tv.cards

import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.c0_2
import filter.FilterModel

/**
 * Handles the auto focusing of the selected genre item in a specific genre filter row.
 */

class GenreFilterPresenter(val filterModel: FilterModel) : c0_2(1, 0) {

    /**
     * Set once o runs and never cleared here, so n moves focus only after o has been called.
     */
    var attached: Boolean = false
    var filterState: GenreFilterState? = null

    public override fun n(vh: RowPresenter.ViewHolder) {
        super.n(vh)
        // If activeGenre is not in genres, indexOf returns -1 and pos becomes 1.
        if (attached && filterState?.active == true) {
            // the active genre's position in the row is its index plus two leading items
            val pos = filterModel.filterConfig.genres.indexOf(filterModel.activeGenre) + 2
            (vh as c0_2.d_2).o.u0(pos)
        }
    }

    public override fun o(vh: RowPresenter.ViewHolder) {
        attached = true
        super.o(vh)
    }
}
