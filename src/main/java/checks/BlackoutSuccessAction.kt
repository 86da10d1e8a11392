package checks

import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.SeriesRecordingController
import com.symerex.client.connect.core.ui.ToastHelper
import rx.functions.Action1

/**
 * The outcome of the blackout check made before a record action. A blacked-out program is not
 * recorded (the user is told, and so is the callback). Otherwise, kind 3 goes on with the record
 * action once the recording time quota allows it.
 */
class BlackoutSuccessAction(
    @JvmField val kind: Int,
    @JvmField val controller: SeriesRecordingController,
    @JvmField val cb: RecordActionCallback?,
    @JvmField val contentData: ContentData,
) : Action1<Boolean?> {
    override fun call(blackedOut: Boolean?) {
        if (blackedOut == true) {
            val handler = controller.view
            if (handler != null) {
                ToastHelper.show(handler.context, handler.stringResolver.getString(R.string.alert_record_blackout_message), ToastHelper.Duration.LONG)
            }
            RecordingActionHandler.notifyNotHandled(cb)
            return
        }
        when (kind) {
            3 -> if (controller.ensureRecordingQuota(contentData, cb)) {
                controller.showRecordDialog(contentData, cb)
            }
            else -> controller.showRecordDialog(contentData, cb)
        }
    }
}
