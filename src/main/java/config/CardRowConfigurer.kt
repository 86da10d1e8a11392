package config

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowPresenter

/**
 * Sets up the row presenters of the TV main menu before rows are bound: card rows draw without
 * the leanback shadow, and no row is dimmed when another row has the focus (the menu marks the
 * active row itself).
 */
object CardRowConfigurer {
    @JvmStatic
    fun configure(selector: PresenterSelector) {
        for (presenter in selector.presenters ?: return) {
            if (presenter is ListRowPresenter) {
                presenter.shadowEnabled = false
            }
            if (presenter is RowPresenter) {
                presenter.selectEffectEnabled = false
            }
        }
    }
}
