/*
 * Observes recording quota data for the manage recordings screen, acting on kind: 0 shows or hides
 * the quota meter from a MeterModel, and any other value shows a downgrade dialog for a
 * QuotaChangeEvent. The received value is cast to the type its kind expects.
 */
package recordings

import android.view.View

import androidx.lifecycle.Observer

import alert.AlertBuilderFactory

import com.symerex.client.connect.core.device.DismissHandler
import com.symerex.client.connect.core.recording.QuotaChangeEvent
import com.symerex.client.connect.core.recording.QuotaChangeType
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.mobile.recordings.MeterModel
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.summitbroadband.tv.platform.R

class QuotaObserver(val fragment: ManageRecordingsFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                val meterModel = obj as MeterModel
                // Only a FIXED quota shows the meter; with no meterHolder nothing is shown.
                if (RecordingManager.quotaType === QuotaType.FIXED) {
                    // Show and update any static quota meters (fixed hours only)
                    val am = fragment.meterHolder
                    am?.also { mh ->
                        mh.container.visibility = View.VISIBLE
                        // The summary text is coloured by the model for the fragment's context.
                        val summary = meterModel.summary()
                        mh.allottedText.apply {
                            text = summary
                            setTextColor(meterModel.colorFor(fragment.requireContext()))
                        }
                        mh.hoursText.text = fragment.dictionary.getString(R.string.recording_hour_allotted,
                                meterModel.hours())
                    }
                } else {
                    // Hide the quota meter
                    fragment.meterHolder?.container?.visibility = View.INVISIBLE
                }
            }
            else -> run {
                val quotaChange = obj as QuotaChangeEvent
                // Unlike the TV controller's check, a downgrade to a ZERO quota shows no dialog
                // here, and the message is always the new-subscription one.
                if (quotaChange.changeType === QuotaChangeType.DOWNGRADE &&
                        quotaChange.quotaType !== QuotaType.ZERO) {
                    AlertBuilderFactory.DialogConfigBuilder().apply {
                        messageRes = R.string.new_ndvr_subscription_downgrade_detected
                        positiveButtonRes = R.string.ok
                        dismissHandler = DismissHandler(fragment, 4)
                        // The dialog is prepared after its message, button and dismiss handler are
                        // set and before it is shown.
                        prepare()
                        show()
                    }
                }
            }
        }
    }
}
