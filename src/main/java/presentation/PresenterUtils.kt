package presentation

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowPresenter

/** Helpers for the TV browse rows and their presenters. */
object PresenterUtils {
    /** The position of [item] in [row]'s items, or -1 when the row is null or lacks it. */
    @JvmStatic
    fun itemPosition(item: Any?, row: ListRow?): Int {
        val adapter = row?.adapter ?: return -1
        for (i in 0 until adapter.size()) {
            if (adapter.get(i) == item) {
                return i
            }
        }
        return -1
    }

    /**
     * Sets up the row presenters of a module page before rows are bound: rows keep full
     * brightness when another row is selected (the inline info module marks the focus instead).
     */
    @JvmStatic
    fun configure(selector: PresenterSelector) {
        for (presenter in selector.presenters ?: return) {
            if (presenter is RowPresenter) {
                presenter.selectEffectEnabled = false
            }
        }
    }
}
