package presenters

import androidx.leanback.widget.ListRowPresenter

/** The look the menu rows share: flat cards, with no shadow or dimming of unselected rows. */
object PresenterDefaults {

    @JvmStatic
    fun apply(presenter: ListRowPresenter) {
        presenter.shadowEnabled = false
        presenter.selectEffectEnabled = false
    }
}
