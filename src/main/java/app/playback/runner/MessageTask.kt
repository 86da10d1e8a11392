/*
 * Runs one of several callbacks, chosen by an integer code, and casts the two untyped fields to
 * the types that branch needs. run forwards every code to runOnOwner, which makes the actual
 * choice. Codes without a branch there, including 3 through 10 and 12, take the else path, which
 * shows an inline info overlay. The other branches deliver a font, a network type change, a
 * decoder release, a log event, bytes for player listeners, one fling scroll step that reposts
 * itself, and an audio track list.
 */
package app.playback.runner

import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.util.Pair
import android.view.Surface

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.leanback.app.RowsSupportFragment
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.recyclerview.widget.RecyclerView

import app.content.GuideOverlay
import app.logging.LogDispatcher
import app.media.url.BasePlayerHolder
import app.util.CacheKey2
import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.ui.HorizontalScrollGestureDetector
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.mobile.playback.PlaybackFragment

class MessageTask(
    val code: Int,
    val first: Any?,
    val second: Any?
) : Runnable {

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
     * The choice depends only on code; a first or second of the wrong type throws a
     * ClassCastException here.
     */
    private fun runOnOwner() {
        when (code) {
            0 -> {
                (first as ResourcesCompat.FontCallback).onFontRetrieved(second as Typeface)
            }
            2 -> {
                val observer = first as NetworkTypeObserver
                (second as NetworkTypeObserver.Listener).onNetworkTypeChanged(observer.networkType)
            }
            11 -> {
                val dispatcher = first as VideoRendererEventListener.EventDispatcher
                val decoderName = second as String
                dispatcher.decoderReleased(decoderName)
            }
            13 -> (first as LogDispatcher).processEvent(second as LogEvent)
            14 -> {
                val holder = first as BasePlayerHolder
                val resp = second as ByteArray
                // Every registered player listener gets the same byte array instance.
                for (playerListener in holder.listeners) {
                    playerListener.onDataReceived(resp)
                }
            }
            15 -> {
                val flingRunner = first as HorizontalScrollGestureDetector.FlingRunner
                val outer = second as HorizontalScrollGestureDetector
                val scroller = flingRunner.scroller
                // computeScrollOffset advances the scroller and returns false once the fling is
                // over, which ends the loop.
                if (scroller.computeScrollOffset()) {
                    val newX = scroller.currX
                    // The delta comes from the last recorded position; for example, lastX 100 and
                    // currX 130 give dx 30, and lastX becomes 130 for the next step.
                    val dx = newX - flingRunner.lastX
                    flingRunner.lastX = newX

                    HorizontalScrollGestureDetector.log("Fling internal scroll...")
                    HorizontalScrollGestureDetector.log("scroll by $dx")

                    // The fling continues only while a listener consumes the delta and the
                    // scroller has not finished; a missing listener counts as not consumed.
                    if ((outer.scrollListener?.onScrollDelta(dx) ?: false) && !scroller.isFinished) {
                        val target = outer.view
                        val runnable = flingRunner.runnable
                        // The pending runnable is removed before it is reposted, so at most one
                        // step of this runnable is queued for the next animation frame.
                        target.removeCallbacks(runnable)
                        ViewCompat.postOnAnimation(outer.view, runnable)
                    } else {
                        // The scroll state is reset when the listener declines the delta, when the
                        // scroller is finished, or when no scroll offset is left.
                        outer.setScrollState(0)
                    }
                } else {
                    outer.setScrollState(0)
                }
            }
            16 -> {
                val fragment = first as PlaybackFragment
                val audioList = second as RecyclerView
                // The audio track list comes from the fragment's tracksInfo, converted by
                // CacheKey2.toList.
                PlaybackFragment.populateList(audioList, CacheKey2.toList(fragment.tracksInfo.audioTracks))
            }
            else -> {
                val ctx = first as InlineInfoModule
                val ov = second as GuideOverlay?
                if (ov != null) {
                    // show overlay
                    val vg = (ctx.loader.get() as RowsSupportFragment?)?.verticalGridView
                    if (vg != null) {
                        // Nothing in the grid changes unless the overlay's view belongs to a
                        // holder in the grid, but callbacks are still notified below.
                        val vh = vg.findContainingViewHolder(ov.view)
                        if (vh != null) {
                            vg.focusScrollStrategy = 1
                            // The flag is set only when alignment starts at 0, so DispatchTask
                            // code 12 can later put it back to 0.
                            if (vg.windowAlignment == 0) {
                                ctx.alignmentChanged = true
                                vg.windowAlignment = 3
                            }
                            val i2 = vg.resources.displayMetrics.heightPixels
                            val itemView = vh.itemView
                            // An item lower than the screen is scrolled up by the overflow; for
                            // example, with heightPixels 1080 and itemView.bottom 1200 the grid
                            // scrolls by 120.
                            if (itemView.bottom > i2) {
                                if (ctx.alignmentChanged) {
                                    // After an alignment change the scroll is posted to the
                                    // module's handler, and vh.itemView.bottom is read again when
                                    // the posted block runs.
                                    ctx.handler.post { vg.smoothScrollBy(0, vh.itemView.bottom - i2, null) }
                                } else {
                                    vg.smoothScrollBy(0, itemView.bottom - i2, null)
                                }
                            }
                            // Grid scrolling stays off while the overlay is shown; the hide path
                            // turns it back on.
                            vg.isScrollEnabled = false
                        }
                    }
                    val ui = ctx.callbacks
                    if (ui != null) {
                        // The focused view is recorded only when callbacks exist, and the show is
                        // reported only then.
                        ctx.focusedItem = ctx.focusView
                        ui.onOverlayShown(ov)
                    }
                }
            }
        }

    }


}
