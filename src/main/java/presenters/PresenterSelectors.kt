package presenters

import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.RowPresenter

/** Settings shared by the presenter selectors of the menu lists. */
object PresenterSelectors {

    /** Turns off the header and the dimming of unselected rows for every row presenter of [selector]. */
    @JvmStatic
    fun prepare(selector: ClassPresenterSelector) {
        for (presenter in selector.presenters) {
            if (presenter is RowPresenter) {
                presenter.headerPresenter = null
                presenter.selectEffectEnabled = false
            }
        }
    }
}
