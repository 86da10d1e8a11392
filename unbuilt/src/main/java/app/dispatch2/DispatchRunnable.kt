package app.dispatch2

import android.app.Activity
import android.media.AudioTrack
import android.net.Uri
import android.util.Pair
import android.view.View

import androidx.constraintlayout.motion.widget.c_2
import androidx.media3.common.w_2
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.f1_2
import androidx.media3.exoplayer.k_2

import com.symerex.client.connect.core.recording.RecordingActionHandler2
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.TvController

import errors.ErrorMessages

import java.util.Collections

import seekpreview.VisualSeekController

/**
 * Runs one of several callbacks picked by type; target and payload must have the classes that type
 * casts them to, or run throws ClassCastException.
 */
class DispatchRunnable(
        val type: Int,
        val target: Any?,
        val payload: Any?
): Runnable {
    override fun run() {
        when(type) {
            0 -> {
                val transition = target as c_2
                val views = payload as Array<View>
                // A key of -1 is skipped, so each of the two tag steps can be turned off on its
                // own. Every view gets its own nanoTime reading.
                if (transition.p != -1) {
                    for (view in views) {
                        view.setTag(transition.p, System.nanoTime())
                    }
                }
                // Runs after the timestamp step, so when both keys are equal the tag ends up null.
                if (transition.q != -1) {
                    for (view in views) {
                        view.setTag(transition.q, null)
                    }
                }
            }
            1 -> {
                val listener = target as f1_2.a_2
                val event = payload as Pair<*, *>
                listener.`this$0`.h.O(event.first as Int, event.second as h2.m_2.b_2)
            }
            2 -> {
                val dispatcher = target as androidx.media3.exoplayer.audio.b_2.a_2
                val error = payload as Exception
                dispatcher.b.w(error)
            }
            3 -> {
                val audioTrack = target as AudioTrack
                val releasedCondition = payload as s1.e_2
                // The condition is signalled and the counter lowered in finally, so waiters are
                // released even if flush or release throws.
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    releasedCondition.b()
                    // the last pending release shuts the shared release executor down
                    synchronized(DefaultAudioSink.g0) {
                        if (--DefaultAudioSink.i0 == 0) {
                            DefaultAudioSink.h0.shutdown()
                            DefaultAudioSink.h0 = null
                        }
                    }
                }
            }
            4 -> {
                val event = target as androidx.media3.exoplayer.drm.b_2.a_2
                (payload as androidx.media3.exoplayer.drm.b_2).V(event.a, event.b)
            }
            5 -> {
                // The flag is cleared before b(uri) is called.
                val playlistBundle = target as androidx.media3.exoplayer.hls.playlist.a_2.b_2
                val uri = payload as Uri
                playlistBundle.t = false
                playlistBundle.b(uri)
            }
            6 -> {
                val dispatcher = target as n2.j_2.a_2
                dispatcher.b.n(payload as k_2)
            }
            7 -> {
                val dispatcher = target as n2.j_2.a_2
                dispatcher.b.i(payload as w_2)
            }
            8 -> {
                target as m3.h_2
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            9 -> {
                val activity = target as Activity
                ToastHelper.show(activity, ErrorMessages.getMessage(activity, payload as Throwable), ToastHelper.Duration.LONG)
            }
            10 -> RecordingActionHandler2.notifyStateChanged(payload as RecordingStateListener)
            11 -> {
                val controller = target as VisualSeekController
                val listener = payload as VisualSeekController.VisualSeekListener
                val token = listener.sessionToken
                // A null session token clears the session rather than keeping the old one.
                controller.session = if (token != null) controller.sessionFactory.create(token, true) else null
            }
            else -> {
                val tvController = target as TvController
                val uri = payload as String
                tvController.openUri(Uri.parse(uri))
            }
        }
    }
}
