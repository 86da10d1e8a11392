package presenters

import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

/**
 * The look of the rows of the TV recordings screens: row titles stay, but unselected rows are not
 * dimmed and list rows draw their cards flat ([PresenterDefaults]).
 */
object PresenterSetup {

    @JvmStatic
    fun apply(selector: ClassPresenterSelector) {
        for (presenter in selector.presenters) {
            if (presenter is ListRowPresenter) {
                PresenterDefaults.apply(presenter)
            } else if (presenter is RowPresenter) {
                presenter.selectEffectEnabled = false
            }
        }
    }
}
