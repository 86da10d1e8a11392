package presenters

import app.parentalcontrol.ParentalControlModel
import io.reactivex.rxjava3.functions.Action

/**
 * Model work run off the main thread, chosen by [kind], on [model].
 * Kind 3: the PIN just set is saved as the profile's PIN, turning parental controls on.
 */
class ModelTask(@JvmField val model: Any?, @JvmField val kind: Int) : Action {
    override fun run() {
        when (kind) {
            3 -> {
                val parentalModel = model as ParentalControlModel
                val pin = parentalModel.pinCode() ?: throw IllegalStateException("No PIN was entered")
                parentalModel.updatePin(pin).blockingAwait()
            }
            else -> throw IllegalStateException("ModelTask kind $kind is not handled")
        }
    }
}
