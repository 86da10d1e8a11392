package com.symerex.client.connect.core.login.tasks

import android.content.Context
import com.symerex.client.connect.core.epg.EpgLoader
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType

/**
 * Login step: in lite UX mode the account gets no program guide, so guide downloads are stopped
 * and the loader is paused. Otherwise the loader runs.
 */
class LiteUXModeCheckTask(
    context: Context?,
    val profileManager: ProfileManager,
    val epgLoader: EpgLoader,
) : SequencerTask(context) {

    override fun execute() {
        val lite = profileManager.isLiteUXMode
        Logger2.getInstance().info(TAG, "lite UX mode: {}", lite)
        epgLoader.paused = lite
        if (lite) {
            EpgLoader.stopDownloads()
        }
        taskComplete()
    }

    companion object {
        private const val TAG = "LiteUXModeCheckTask"

        /** The error alert about lite mode was closed: the login goes on. */
        @JvmStatic
        fun handleError(task: LiteUXModeCheckTask, type: ErrorType?) {
            Logger2.getInstance().info(TAG, "error alert closed: {}", type)
            task.taskComplete()
        }
    }
}
