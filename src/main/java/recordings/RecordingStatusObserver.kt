/*
 * Shows toasts on the manage recordings screen for data load status: kind 0 handles a status
 * string, and any other kind handles a hardware change flag.
 */
package recordings

import androidx.lifecycle.Observer

import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R

class RecordingStatusObserver(val fragment: ManageRecordingsFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                val downloadStatus = obj as String
                // Only "in_progress" and "error" act; any other status string is ignored and
                // leaves lastRefreshTime untouched.
                when (downloadStatus) {
                    "in_progress" -> {
                        ToastHelper.showToast(fragment.requireContext(), fragment.dictionary
                                .getString(R.string.has_more_recordings_data), ToastHelper.Duration.LONG, 24)
                        // viewModel must already be initialized here
                        fragment.viewModel
                        // lastRefreshTime is set on the view model class, not an instance, so
                        // every reader sees the new time.
                        ManageRecordingsViewModel.lastRefreshTime = TimeUtil.now()
                    }
                    "error" -> {
                        ToastHelper.showToast(fragment.requireContext(), fragment.dictionary
                                .getString(R.string.recordings_data_fetch_error), ToastHelper.Duration.LONG, 24)
                        // viewModel must already be initialized here
                        fragment.viewModel
                        // The error case also records the current time, so a failed fetch counts
                        // as a refresh.
                        ManageRecordingsViewModel.lastRefreshTime = TimeUtil.now()
                    }
                }
            }
            else -> run {
                // Null and false are both ignored; only true shows the upgrade toast.
                val hardwareChanged = obj as Boolean?
                if (hardwareChanged == true) {
                    ToastHelper.showToast(fragment.requireContext(), fragment.dictionary
                            .getString(R.string.new_ndvr_subscription_upgrade_detected),
                            ToastHelper.Duration.LONG,
                            24)
                }
            }
        }
    }
}
