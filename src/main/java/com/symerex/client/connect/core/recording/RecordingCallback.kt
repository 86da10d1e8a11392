/*
 * Bundles several unrelated callbacks into one class whose behaviour is chosen by kind and two
 * untyped slots, first and second, that each callback casts to the types it expects. As a dialog
 * click listener it notifies a recording listener, runs an Action0, or opens a presenter's modal.
 * As an HDMI listener it checks the player's display, blocking external displays on phones or
 * scheduling a re-check on TV. It also fails a VendingTask on dismiss, filters RecentsData rows,
 * and as a Func2 merges recommendation lists or builds a PlaybackSessionModel. Slot contents must
 * match the interface actually invoked, or the casts throw ClassCastException.
 */
package com.symerex.client.connect.core.recording

import alert.AlertModel
import alert.ErrorAlert
import android.util.TimingLogger
import android.view.Display
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.RecommendationsDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener
import com.symerex.client.connect.core.sequencer.tasks.VendingTask
import com.symerex.client.connect.core.sequencer.tasks.VendingUpdateException
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.mobile.recordings.RecordingActionsPresenter
import com.symerex.client.connect.mobile.recordings.PendingRecording
import com.symerex.client.personalization.objectbox.RecentsData
import com.symerex.client.util.StringUtils
import diagnostics.DiagnosticCodeBuilder as ErrorCodeBuilder
import io.objectbox.query.QueryFilter
import rx.functions.Action0
import app.playback.PlaybackSessionFetcher
import app.playback.PlaybackSessionModel
import app.base.BasePlayer
import player.PlayerCallback
import java.io.OutputStream
import java.util.concurrent.TimeUnit

class RecordingCallback : AlertModel.OnClickListener, rx.functions.Func2<Any?, Any?, Any?>,
    HDMIListener.StateListener, AlertModel.OnDismissListener, QueryFilter<Any?> {
    /**
     * Only onClick and call branch on kind; onStateChanged, onDismiss and keep cast first and
     * second directly.
     */
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(kind: Int, obj: Any?, obj2: Any?) : super() {
        this.kind = kind
        this.first = obj
        this.second = obj2
    }

    override fun onClick(i: Int) {
        // Kind 0 notifies the listener whatever button was pressed, kind 1 dispatches on the
        // button code, and every other kind expects a presenter and a pending recording.
        when (this.kind) {
            0 -> {
                val recordActionCallback = this.second as RecordingStateListener
                RecordingActionHandler2.notifyCallback(recordActionCallback)
            }

            1 -> {
                val obj3 = this.first as Action0?
                val obj4 = this.second as Action0?
                if (i == -1 && obj3 != null) {
                    obj3.call()
                }
                if (i == -2 && obj4 != null) {
                    obj4.call()
                }
            }

            else -> {
                val obj5 = this.first as RecordingActionsPresenter
                val obj6 = this.second as PendingRecording
                if (i == -1) {
                    obj5.showModal(obj6)
                }
            }
        }
    }

    override fun onStateChanged() {
        val basePlayer = this.first as BasePlayer
        val hdmiListener: HDMIListener = this.second as PlaybackHDMIListener
        val view = basePlayer.viewProvider.getView()
        val display = view?.display

        val connected = hdmiListener.isConnected()
        // The display counts as valid only when it exists, is valid, is ON and HDMI reports
        // connected, so a valid ON display with HDMI disconnected is treated as invalid.
        val videoDisplayValid =
            display != null && display.isValid && display.state == Display.STATE_ON && connected
        if (display == null) {
            Logger2.getInstance().debug("BasePlayer", "display is null")
        } else {
            Logger2.getInstance().debug(
                "BasePlayer",
                "\nvideo surface display is valid == ${display.isValid}" + "\nvideo display state == ${display.state}" +
                        "\nvideo is a presentation display == ${(display.flags and Display.FLAG_PRESENTATION)}" +
                        "\nhdmi out == $connected"
            )
        }
        // On non-TV devices a valid display with FLAG_PRESENTATION set is treated as external:
        // playback is stopped and a media error alert is shown, with an error code built from the
        // prefix MED and code 1.
        if (videoDisplayValid && !AppManager.isTv) {
            var isExternalDisplay = false
            if (((display?.flags ?: 0) and Display.FLAG_PRESENTATION) > 0) {
                isExternalDisplay = true
            }
            if (isExternalDisplay) {
                Logger2.getInstance().debug("BasePlayer", "blocking external display")
                // terminate due to plugging in external display
                Logger2.getInstance().info("BasePlayer", "blockExternalDisplay() calling terminate()")
                // The isTerminated flag keeps stopPlayback to a single call across repeated state
                // changes, while the alert below is built and shown on every such change.
                if (!basePlayer.isTerminated) {
                    basePlayer.isTerminated = true
                    Logger2.getInstance().info("h", "terminate() calling stopPlayback()")
                    basePlayer.stopPlayback()
                }
                val e = ErrorAlert.ErrorAlertBuilder(ErrorType.MEDIA_ERROR)
                e.titleRes = com.summitbroadband.tv.platform.R.string.external_display_connect_title
                e.messageRes = com.summitbroadband.tv.platform.R.string.external_display_connect_message
                val errorCodeBuilder = ErrorCodeBuilder("MED")
                errorCodeBuilder.code = 1
                e.errorCode = errorCodeBuilder.build()
                e.actionType = "NONE"
                e.show()
            }
        } else if (!videoDisplayValid && AppManager.isTv && view != null && view.isAttachedToWindow) {
            val subscription = BasePlayer.displayCheckSubscription
            subscription?.unsubscribe()
            // re-check the display after a delay
            BasePlayer.displayCheckSubscription = rx.Completable.complete().delay(
                15L,
                TimeUnit.SECONDS
            ).subscribe(
                PlayerCallback(
                    basePlayer, 1
                )
            )
        } else if (videoDisplayValid && AppManager.isTv && view != null && view.isAttachedToWindow) {
            val subscription2 = BasePlayer.displayCheckSubscription
            subscription2?.unsubscribe()
        }
    }

    /**
     * Fails the VendingTask held in first with the message held in second; a null message throws
     * NullPointerException before taskError is called.
     */
    override fun onDismiss() {
        (this.first as VendingTask).taskError(VendingUpdateException((this.second as String?)!!))
    }

    /**
     * Keeps a RecentsData row only when its contentId is in the first list and its profileId is in
     * the second.
     */
    override fun keep(p1: Any?): Boolean {
        val obj = this.first as List<*>
        val obj2 = this.second as List<*>
        val recentsData = p1 as RecentsData
        val profileId = recentsData.profileId
        return obj.contains(recentsData.contentId) && obj2.contains(profileId)
    }

    public override fun call(p1: Any?, p2: Any?): Any? = when (this.kind) {
        4 -> {
            val recommendationsDataSource = this.first as RecommendationsDataSource
            val list = this.second as List<String?>
            val list3 = p1 as List<ContentData>
            val list4 = p2 as List<ContentData>
            val list2 = ArrayList(list3)
            list2.addAll(list4)
            // When StringUtils.isEmpty reports either input empty, the plain concatenation of p1
            // then p2 is returned in arrival order.
            if (StringUtils.isEmpty(list3) || StringUtils.isEmpty(list4)) {
                list2
            } else {
                // Indexes items by metadata_root_id, read from seriesDetails for series and from
                // details otherwise; a later item with the same id overwrites an earlier one, so a
                // duplicate keeps the copy from p2.
                val hashMap = HashMap<String?, ContentData>()
                for (contentData in list2) {
                    if ("series".equals(contentData.contentType?.name, ignoreCase = true)) {
                        hashMap[contentData.seriesDetails.metadata_root_id] = contentData
                    } else {
                        hashMap[contentData.details.metadata_root_id] = contentData
                    }
                }

                // Rebuilds the result in the order of the id list held in second and drops ids
                // with no match, e.g. ids [b, a, x] over items a and b yield [b, a].
                list2.clear()
                for (str in list) {
                    val contentData2 = hashMap[str]
                    if (contentData2 != null) {
                        list2.add(contentData2)
                    }
                }
                list2
            }
        }

        else -> {
            // Any kind other than 4 builds a session model from p1 as live content and p2 as
            // program content, taking the media type from the fetcher's request and logging a
            // timing split after each step.
            val playbackSessionFetcher = this.first as PlaybackSessionFetcher
            val timingLogger = this.second as TimingLogger
            val contentData3 = p1 as ContentData
            val contentData4 = p2 as ContentData
            timingLogger.addSplit("get channel and program details")
            val cb = PlaybackSessionModel()
            cb.mediaType = playbackSessionFetcher.request.mediaType
            cb.liveContent = contentData3
            cb.programContent = contentData4
            timingLogger.addSplit("create session model object")
            cb
        }
    }
}
