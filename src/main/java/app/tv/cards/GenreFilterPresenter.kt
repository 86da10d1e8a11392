package app.tv.cards

import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.ListRowPresenter
import filter.FilterModel

/**
 * Handles the auto focusing of the selected genre item in a specific genre filter row.
 */

class GenreFilterPresenter(val filterModel: FilterModel) : ListRowPresenter(1, false) {

    /**
     * Set once o runs and never cleared here, so n moves focus only after o has been called.
     */
    var attached: Boolean = false
    var filterState: GenreFilterState? = null

    public override fun onSelectLevelChanged(vh: RowPresenter.ViewHolder) {
        super.onSelectLevelChanged(vh)
        // If activeGenre is not in genres, indexOf returns -1 and pos becomes 1.
        if (attached && filterState?.active == true) {
            // the active genre's position in the row is its index plus two leading items
            val pos = filterModel.filterConfig.genres.indexOf(filterModel.activeGenre) + 2
            (vh as ListRowPresenter.ViewHolder).gridView.setSelectedPosition(pos)
        }
    }

    public override fun onRowViewAttachedToWindow(vh: RowPresenter.ViewHolder) {
        attached = true
        super.onRowViewAttachedToWindow(vh)
    }
}
