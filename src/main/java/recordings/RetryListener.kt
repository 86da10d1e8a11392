/*
 * Adapts a RetryAction to an ErrorAlert listener: retry calls its action, and cancel does nothing.
 */
package recordings

import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import alert.ErrorAlert

class RetryListener(val retryAction: ManageRecordingsViewModel.RetryAction) : ErrorAlert.Listener {

    override fun onRetry() {
        retryAction.action.call()
    }

    override fun onCancel() {}
}
