/*
 * Routes a recording result to one of three targets selected by kind, and each kind casts the
 * three stored arguments to different types. Kind 0 uses a series controller, content and a
 * follow-up callback. Kind 1 uses an episode controller. Any other kind uses an episode view
 * adapter with its view holder and model. The casts only succeed if callers pass the arguments in
 * the order each branch expects.
 */
package com.symerex.client.connect.core.recording

import androidx.leanback.widget.Action
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.EpisodeInfoModel
import details.EpisodeViewAdapter
import episoderecording.EpisodeRecordingController

class RecordActionResultHandler(
    private val kind: Int,
    private val firstArg: Any,
    private val secondArg: Any,
    private val thirdArg: Any
) : RecordActionCallback {

    /**
     * This constructor stores contentData second and flag third, which is the order the kind 1
     * branch casts.
     */
    constructor(
        controller: EpisodeRecordingController,
        flag: EpisodeRecordingController.Flag,
        contentData: ContentData
    ) : this(1, controller, contentData, flag)

    override fun onRecordingStateChanged(recType: Int, isScheduled: Boolean) {
        when (kind) {
            0 -> {
                val controller = firstArg as SeriesRecordingController
                val contentData = secondArg as ContentData
                val cb = thirdArg as RecordActionCallback
                // A recType of 0, which notifyCallback sends on cancel, triggers scheduling; any
                // other type is forwarded to the wrapped callback unchanged.
                if (recType == 0) {
                    controller.scheduleRecording(contentData, cb)
                } else {
                    cb.onRecordingStateChanged(recType, isScheduled)
                }
            }
            1 -> {
                val cb = firstArg as EpisodeRecordingController
                val v = thirdArg as EpisodeRecordingController.Flag
                val contentData: ContentData = secondArg as ContentData
                if (isScheduled) {
                    cb.onRecordScheduled(v, contentData)
                }
            }
            else -> {
                // The focus handling further down runs even when nothing was scheduled.
                val cb = firstArg as EpisodeViewAdapter
                val v = secondArg as EpisodeViewAdapter.ViewHolder
                val episodeModel = thirdArg as EpisodeInfoModel
                if (isScheduled) {
                    cb.updateRecordingState(v, episodeModel)
                    cb.updateButtons(v, episodeModel)

                    val subscription = v.recordingLoader.subscription
                    if (subscription != null && !subscription.isUnsubscribed) {
                        // The values 8 and 0 are View.GONE and View.VISIBLE. While a recording
                        // load is still subscribed, the status icon and text are hidden in favour
                        // of the loading indicator.
                        v.statusIcon.visibility = 8
                        v.statusText.visibility = 8
                        v.loadingIndicator.visibility = 0
                    }
                    // Throws if the episode model has no content data.
                    val contentData: ContentData = episodeModel.contentData!!
                    cb.actionHandler.handleAction(Action(3L), contentData)
                }
                // Move focus to the first visible button
                if (v.primaryButton.visibility == 0) {
                    v.primaryButton.requestFocus()
                } else if (v.secondaryButton.visibility == 0) {
                    v.secondaryButton.requestFocus()
                } else if (v.tertiaryButton.visibility == 0) {
                    v.tertiaryButton.requestFocus()
                }
            }
        }
    }
}
