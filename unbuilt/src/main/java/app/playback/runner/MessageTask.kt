package app.playback.runner

import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.util.Pair
import android.view.Surface

import androidx.core.view.h0_2
import androidx.media3.common.h_2
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.f1_2
import androidx.media3.exoplayer.h1_2
import androidx.media3.exoplayer.j1_2
import androidx.media3.exoplayer.k0_2
import androidx.media3.exoplayer.o0_2
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.recyclerview.widget.RecyclerView

import app.playback.runner.f_2

import h2.m_2

import java.util.Arrays

import s1.p_2

import app.content.GuideOverlay
import app.logging.LogDispatcher
import app.media.url.BasePlayerHolder
import app.util.CacheKey2
import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.ui.HorizontalScrollGestureDetector
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.mobile.playback.PlaybackFragment

/**
 * Runs one of many small actions chosen by code, using first and second as its two inputs. Each
 * code casts them to fixed types, so a mismatched pair throws ClassCastException when the task
 * runs.
 */
class MessageTask(
    val code: Int,
    val first: Any?,
    val second: Any?
) : Runnable {

    /**
     * Every code, listed or not, goes to runOnOwner, so this switch never changes the outcome.
     */
    override fun run() {
        when (code) {
            0 -> runOnOwner()
            2 -> runOnOwner()
            3 -> runOnOwner()
            4 -> runOnOwner()
            5 -> runOnOwner()
            6 -> runOnOwner()
            7 -> runOnOwner()
            8 -> runOnOwner()
            9 -> runOnOwner()
            10 -> runOnOwner()
            11 -> runOnOwner()
            12 -> runOnOwner()
            13 -> runOnOwner()
            14 -> runOnOwner()
            15 -> runOnOwner()
            16 -> runOnOwner()
            else -> runOnOwner()
        }
    }

    /**
     * Code 1 and any code above 16 fall to the else branch, which expects an InlineInfoModule and
     * a nullable GuideOverlay.
     */
    private fun runOnOwner() {
        when (code) {
            0 -> {
                (first as f_2.e_2).d(second as Typeface)
            }
            2 -> {
                val observer = first as p_2
                (second as p_2.a_2).a(observer.c())
            }
            3 -> {
                val listener = first as k0_2
                val update = second as o0_2.d_2
                val player = listener.a
                // The acknowledged count is subtracted on every update, but the timeline and
                // discontinuity work below runs only once the count reaches zero.
                player.G -= update.c
                val pendingAcks = player.G
                if (update.d) {
                    player.H = update.e
                    player.I = true
                }
                if (update.f) {
                    player.J = update.g
                }
                if (pendingAcks == 0) {
                    val timeline = update.b.a
                    // Only a change from a non-empty to an empty timeline resets h0 and i0. An
                    // update from empty to empty leaves them as they were.
                    if (!player.g0.a.q() && timeline.q()) {
                        player.h0 = -1
                        player.i0 = 0L
                    }
                    if (!timeline.q()) {
                        val timelines = Arrays.asList(*(timeline as j1_2).u)
                        // There must be exactly one child timeline per entry of o, because the
                        // loop pairs them by index.
                        s1.a_2.d(timelines.size == player.o.size)
                        for (i in timelines.indices) {
                            player.o[i].b = timelines[i]
                        }
                    }
                    var positionDiscontinuity = true
                    val pendingDiscontinuity = player.I
                    var discontinuityPositionUs = -9223372036854775807L
                    if (pendingDiscontinuity) {
                        // The same period id and position as the current g0 means nothing moved,
                        // so no discontinuity is reported.
                        if (update.b.b == player.g0.b && update.b.d == player.g0.r) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            if (!timeline.q() && !update.b.b.a()) {
                                val playbackInfo = update.b
                                val periodId = playbackInfo.b
                                val requestedPositionUs = playbackInfo.d
                                val periodUid = periodId.a
                                val period = player.n
                                timeline.h(periodUid, period)
                                // The requested position is shifted by the period's o offset. For
                                // example, 2_000_000 + 500_000 gives 2_500_000.
                                discontinuityPositionUs = requestedPositionUs + period.o
                            } else {
                                discontinuityPositionUs = update.b.d
                            }
                        }
                    } else {
                        discontinuityPositionUs = -9223372036854775807L
                        positionDiscontinuity = false
                    }
                    // The flag is cleared before C0 so that the next batch starts with no pending
                    // discontinuity.
                    player.I = false
                    player.C0(
                        update.b,
                        1,
                        player.J,
                        positionDiscontinuity,
                        player.H,
                        discontinuityPositionUs,
                        -1,
                        false
                    )
                }
            }
            4 -> {
                // first is only type-checked here, because delivery goes through the static
                // o0_2.d.
                first as o0_2
                val message = second as h1_2
                try {
                    o0_2.d(message)
                } catch (ex: ExoPlaybackException) {
                    s1.l_2.d(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        ex
                    )
                    // The failure is logged first and then rethrown unchecked, so it is not
                    // swallowed on the thread running this task.
                    throw RuntimeException(ex)
                }
            }
            5 -> {
                val forwardingListener = first as f1_2.a_2
                val pair = second as Pair<*, *>
                forwardingListener.`this$0`.h.V(pair.first as Int?, pair.second as m_2.b_2?)
            }
            6 -> completionListener()
            7 -> throwable()
            8 -> {
                val reference = first as DefaultDrmSessionManager.c_2
                val format = second as h_2
                val manager = reference.`this$0`
                // Nothing is acquired or added to n when p is 0 or the reference is already d.
                // Otherwise t must be set, or !! throws.
                if (manager.p != 0 && !reference.d) {
                    val looper = manager.t!!
                    reference.c = manager.f(looper, reference.b, format, false)
                    manager.n.add(reference)
                }
            }
            9 -> {
                val dispatcher = first as androidx.media3.exoplayer.drm.b_2.a_2
                (second as androidx.media3.exoplayer.drm.b_2).O(dispatcher.a, dispatcher.b)
            }
            10 -> name()
            11 -> {
                val dispatcher = first as n2.j_2.a_2
                val decoderName = second as String
                dispatcher.b.c(decoderName)
            }
            12 -> {
                val sphericalView = first as SphericalGLSurfaceView
                val surfaceTexture = second as SurfaceTexture
                val oldTexture = sphericalView.r
                val oldSurface = sphericalView.s
                val surface = Surface(surfaceTexture)
                sphericalView.r = surfaceTexture
                sphericalView.s = surface
                // Listeners get the new surface before the old texture and surface are released,
                // so no listener is left without a surface during the swap.
                for (surfaceListener in sphericalView.b) {
                    surfaceListener.b(surface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }
            13 -> (first as LogDispatcher).processEvent(second as LogEvent)
            14 -> {
                val holder = first as BasePlayerHolder
                val resp = second as ByteArray
                for (playerListener in holder.listeners) {
                    playerListener.onDataReceived(resp)
                }
            }
            15 -> {
                val flingRunner = first as HorizontalScrollGestureDetector.FlingRunner
                val outer = second as HorizontalScrollGestureDetector
                val scroller = flingRunner.scroller
                if (scroller.computeScrollOffset()) {
                    val newX = scroller.currX
                    // dx is the movement since the previous frame. For example, lastX 100 and
                    // currX 130 give dx 30.
                    val dx = newX - flingRunner.lastX
                    flingRunner.lastX = newX

                    HorizontalScrollGestureDetector.log("Fling internal scroll...")
                    HorizontalScrollGestureDetector.log("scroll by $dx")

                    // The fling continues only while the listener consumes the scroll and the
                    // scroller is not finished. A null listener counts as not consumed and ends
                    // the fling.
                    if ((outer.scrollListener?.onScroll(dx) ?: false) && !scroller.isFinished) {
                        val target = outer.view
                        val runnable = flingRunner.runnable
                        // The runnable is removed before it is reposted, so at most one frame of
                        // this fling is pending.
                        target.removeCallbacks(runnable)
                        h0_2.d_2.m(outer.view, runnable)
                    } else {
                        outer.setScrollState(0)
                    }
                } else {
                    outer.setScrollState(0)
                }
            }
            16 -> {
                val fragment = first as PlaybackFragment
                val audioList = second as RecyclerView
                PlaybackFragment.populateList(audioList, CacheKey2.toList(fragment.tracksInfo.audioTracks))
            }
            else -> {
                val ctx = first as InlineInfoModule
                val ov = second as GuideOverlay?
                if (ov != null) {
                    // show overlay
                    val vg = (ctx.fragmentRef.get() as androidx.leanback.app.k_2?)?.c
                    if (vg != null) {
                        val vh = vg.O(ov.view)
                        if (vh != null) {
                            vg.focusScrollStrategy = 1
                            // Alignment is changed only when it was 0, and alignmentChanged
                            // records this so the hide path in DispatchTask code 12 restores it.
                            if (vg.windowAlignment == 0) {
                                ctx.alignmentChanged = true
                                vg.windowAlignment = 3
                            }
                            val i2 = vg.resources.displayMetrics.heightPixels
                            val itemView = vh.a
                            // An item past the screen bottom is scrolled into view. For example, a
                            // height of 1080 and a bottom of 1200 scroll by 120.
                            if (itemView.bottom > i2) {
                                if (ctx.alignmentChanged) {
                                    ctx.handler.post(s1.j_2(vg, vh, i2, 2))
                                } else {
                                    vg.x0(0, itemView.bottom - i2, null, false)
                                }
                            }
                            // Scrolling stays off while the overlay is shown, and the hide path
                            // turns it back on.
                            vg.isScrollEnabled = false
                        }
                    }
                    val ui = ctx.overlayListener
                    if (ui != null) {
                        // The focused item is saved before the listener is notified, and the hide
                        // path clears it.
                        ctx.focusedItem = ctx.selection.focusedItem
                        ui.onOverlayShown(ov)
                    }
                }
            }
        }

    }

    private fun throwable() {
        (first as androidx.media3.exoplayer.audio.b_2.a_2).b.r(second as Exception)
    }

    private fun completionListener(){
        val playerId = first as androidx.media3.exoplayer.audio.b_2.a_2
        val kt = second as androidx.media3.exoplayer.k_2
        // Locking the counters makes their latest values visible to this thread.
        synchronized(kt){}
        playerId.b.B(kt)
    }


    private fun name(){
        val playerId = first as n2.j_2.a_2
        val kt = second as androidx.media3.exoplayer.k_2
        // Locking the counters makes their latest values visible to this thread.
        synchronized(kt){}
        playerId.b.t(kt)
    }

}
