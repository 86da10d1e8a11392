package parentalcontrol

import app.parentalcontrol.ParentalControlsUseCasePerformer
import io.reactivex.rxjava3.functions.Action

/** Run once a newly set PIN was saved: the screen shows the new parental state. */
class SetPinCompleteAction(@JvmField val presenter: ParentalControlsUseCasePerformer) : Action {
    override fun run() {
        presenter.view.hideLoading()
        presenter.view.refreshView()
        presenter.view.onPinEnabled()
    }
}
