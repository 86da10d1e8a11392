/*
 * Runs one deferred action chosen by an integer type code, casting target and payload to whatever
 * that branch needs. The codes cover a video size change, an error toast on an activity, a
 * recording-state callback and a seek preview refresh, with opening a URI on a TV controller as
 * the fallback.
 */
package app.dispatch2

import android.app.Activity
import android.media.AudioTrack
import android.net.Uri
import android.util.Pair
import android.view.View

import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.video.VideoRendererEventListener

import com.symerex.client.connect.core.recording.RecordingActionHandler2
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.TvController

import errors.ErrorMessages

import java.util.Collections

import seekpreview.VisualSeekController

class DispatchRunnable(
        val type: Int,
        val target: Any?,
        val payload: Any?
): Runnable {
    /**
     * The type code and the classes of target and payload must agree, because a mismatched pair
     * throws ClassCastException at the cast.
     */
    override fun run() {
        when(type) {
            7 -> {
                val dispatcher = target as VideoRendererEventListener.EventDispatcher
                dispatcher.videoSizeChanged(payload as VideoSize)
            }
            8 -> {
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            9 -> {
                val activity = target as Activity
                ToastHelper.show(activity, ErrorMessages.getMessage(activity, payload as Throwable), ToastHelper.Duration.LONG)
            }
            // Only the payload is used here, and target is ignored.
            10 -> RecordingActionHandler2.notifyCallback(payload as RecordingStateListener)
            11 -> {
                val controller = target as VisualSeekController
                val listener = payload as VisualSeekController.VisualSeekListener
                val token = listener.token
                // A null session token clears the seek view rather than keeping the old one.
                controller.seekView = if (token != null) controller.callback.getSeekView(token, true) else null
            }
            else -> {
                // Every code not matched above ends up here, so target must be a TvController and
                // payload a URI string.
                val tvController = target as TvController
                val uri = payload as String
                tvController.openUri(Uri.parse(uri))
            }
        }
    }
}
