/*
 * One dialog dismiss listener whose kind picks both the type that target is cast to and what
 * happens on dismiss: logging out, clearing a showing flag, finishing an activity, clearing a PIN
 * field, moving the main pager to its first page, updating recording state, or clearing an owner's
 * active dialog. A target that doesn't match its kind throws ClassCastException on dismiss.
 */
package com.symerex.client.connect.core.device

import android.content.DialogInterface
import app.pin.BasePinDialog
import alert.ToggleHolder
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.tv.playback.PlaybackStateCallback
import ui.actions.update

class DismissHandler(
    private val target: Any,
    private val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                // Logging out reports success to the pending device check
                val helper = target as DeviceManagerHelper
                // Cleared before logout starts, so the helper no longer holds the dismissed
                // dialog.
                helper.logoutDialog = null
                val callback: Function0<Unit> = LogoutSuccessCallback(helper)
                helper.authController.logUserOut(callback)
            }

            1 -> {
                val holder = target as ToggleHolder
                holder.isShowing = false
            }

            2 -> {
                val activity = target as SeriesEpisodeDetailsActivity
                activity.finish()
            }

            3 -> {
                val dialog2 = target as BasePinDialog
                dialog2.pinEntryView.setText("")
            }

            4 -> { 
                val fragment = target as ManageRecordingsFragment
                val currentActivity = fragment.activity
                // If the fragment is detached its activity is null and this check skips, as it
                // does for any host other than MainActivity.
                if (currentActivity is MainActivity) {
                    currentActivity.viewPager.setCurrentItem(0)
                }
            }
            5 -> {
                val recordingStateListener = target as RecordingStateListener
                recordingStateListener.update(0, false)
            }

            else -> {
                val playbackCallback = target as PlaybackStateCallback
                playbackCallback.owner.activeDialog = null
            }
        }
    }
}
