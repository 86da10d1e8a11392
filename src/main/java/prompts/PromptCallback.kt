package prompts

import alert.AlertModel
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.core.recording.RecordingActionHandler

/**
 * The answer to a prompt shown instead of a record action. Kind 10 is the "cannot record here"
 * prompt: whichever button is pressed, nothing was recorded, which the callback is told.
 */
class PromptCallback(
    @JvmField val kind: Int,
    @JvmField val handler: RecordingActionHandler,
    @JvmField val cb: RecordActionCallback?,
) : AlertModel.ButtonCallback {
    override fun onButton(buttonId: Int) {
        when (kind) {
            10 -> {
                handler.hideProgress()
                RecordingActionHandler.notifyNotHandled(cb)
            }
            else -> RecordingActionHandler.notifyNotHandled(cb)
        }
    }
}
