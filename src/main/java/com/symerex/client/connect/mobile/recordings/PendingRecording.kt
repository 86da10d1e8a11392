package com.symerex.client.connect.mobile.recordings

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.recording.PostRollDurationAction
import com.symerex.client.connect.core.recording.RecordingOptions
import com.symerex.client.connect.core.ui.ModalFragment

/**
 * The modal that lets the user pick how long to extend a recording (RecordingActionsPresenter's
 * confirmAndRecord): one item per post-roll choice in [options]; the choice goes to [postRoll].
 */
class PendingRecording : ModalFragment() {
    @JvmField var options: RecordingOptions? = null
    @JvmField var postRoll: PostRollDurationAction? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val minutes = options?.postRollMinutes ?: emptyList()
        val labels = minutes.map { "+$it min" }.toTypedArray()
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.extend_confirmation_title)
            .setItems(labels) { _, which -> postRoll?.setPostRollDuration(minutes[which]) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
