/*
 * Runs one of several unrelated callbacks, chosen by an integer code, and casts the two untyped
 * fields to the types that branch expects. A caller builds the task with a code and a matching
 * pair of arguments, then posts or runs it. If the pair does not match the code, run fails with a
 * ClassCastException. The branches rethrow a strict-mode penalty, forward media renderer events,
 * schedule a delayed profile write, dispatch a log event, attach an overlay view to a player,
 * update a seek preview, fill a subtitle list and hide an inline info overlay. Any code without a
 * branch goes to a worker queue callback.
 */
package app.media.runner

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.RelativeLayout

import androidx.core.os.HandlerCompat
import androidx.fragment.app.strictmode.Violation
import androidx.leanback.app.RowsSupportFragment
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.recyclerview.widget.RecyclerView

import com.symerex.client.connect.core.log.LogEvent
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.mobile.playback.PlaybackFragment
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.workerqueue.WorkerQueue

import java.util.ArrayList
import java.util.Random


import app.content.GuideOverlay
import app.logging.LogDispatcher
import app.media.url.BasePlayerHolder
import app.media.url.SurfaceLayoutListener
import seekpreview.VisualSeekController
import app.tracks.PlaybackSubtitles
import app.util.CacheKey2

class DispatchTask(
    val code: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    /**
     * Places className in first and fragment in second, so callers that pass arguments in (String,
     * code, payload) order get the same field layout as the primary constructor.
     */
    constructor(className:String,code: Int,fragment: Any?):this(code,className,fragment)
    override fun run() {
        when (code) {
            0 -> {
                val message = first as String
                val violation = second as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $message", violation)

                // Rethrowing after the log line means the violation escapes run and ends the
                // thread that executes this task, as the logged PENALTY_DEATH policy requires.
                throw violation
            }

            2->{
                val dispatcher = second as AudioRendererEventListener.EventDispatcher
                val decoderName = first as String
                dispatcher.decoderReleased(decoderName)
            }
            4 -> {
                val dispatcher = first as VideoRendererEventListener.EventDispatcher
                val error = second as Exception
                dispatcher.videoCodecError(error)
            }
            5 -> {
                // The initializer is only cast, not used, but the cast still throws if first has
                // another type.
                first as ProfileInstallerInitializer
                val context = second as Context
                val handler: Handler
                // On API 28 and above the handler is an async one from HandlerCompat.
                // Older versions use a plain main-looper Handler.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    handler = Handler(Looper.getMainLooper())
                }
                // Here nextInt(1000) returns 0 to 999, so the profile write waits 5000 to 5999 ms;
                // a draw of 250, for example, gives 5250 ms.
                val token = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(

                    Runnable { ProfileInstaller.writeProfile(context) }
                    ,
                    (token + 5000).toLong()
                )
            }
            6 -> {
                ArrayList<Any>(0)
                throw NullPointerException()
            }
            8 -> (first as LogDispatcher).handleEvent(second as LogEvent)
            9 -> {
                val playerHolder = this.first as BasePlayerHolder
                val view = this.second as View
                val renderTarget = playerHolder.renderTarget
                val playerView = renderTarget.getVideoView()
                val `object`: Any? = renderTarget.output
                val surface = if (`object` is Surface) `object` else null
                // Any overlay attached earlier is removed before the new one is stored, so the
                // player view holds at most one overlay from this holder.
                val previousView = playerHolder.overlayView
                if (previousView != null && playerView != null) {
                    playerView.removeView(previousView)
                }
                playerHolder.overlayView = view
                view.setVisibility(View.VISIBLE)

                val sessionType = playerHolder.sessionType
                if (playerView != null) {
                    // For picture-in-picture sessions the video surface view is made invisible
                    // before the overlay is added.
                    if (sessionType === MediaSessionType.PIP) {
                        playerView.getSurfaceView().setVisibility(View.INVISIBLE)
                    }
                    // Passing -1 for width and height is MATCH_PARENT, so the overlay fills the
                    // player view.
                    playerView.addView(
                        playerHolder.overlayView, RelativeLayout.LayoutParams(
                            -1,
                            -1
                        )
                    )
                } else if (surface != null) {
                    // With no player view but a Surface output, the overlay is tied to that
                    // surface through a layout listener, and requestLayout makes a layout pass
                    // that lets the listener run.
                    playerHolder.overlayView.addOnLayoutChangeListener(SurfaceLayoutListener(playerHolder, surface))
                    playerHolder.overlayView.requestLayout()
                }
                // Only main sessions whose holder does not suppress blackout mark a static
                // blackout and log a shown event; PIP and other session types skip both.
                if (sessionType === MediaSessionType.MAIN && !playerHolder.blackoutSuppressed) {
                    Logger2.getInstance().blackoutInfo.setStaticBlackOut(true)
                    Logger2.getInstance().logEvent(BlackoutShownEvent(true))
                }

            }
            10->{
                val seekViewOwner = first as VisualSeekController
                val listener  = second as VisualSeekController.VisualSeekListener
                val token  =  listener.token
                // A null token clears the seek view instead of keeping the old one.
                seekViewOwner.seekView = if (token != null) seekViewOwner.callback.getSeekView(token, true) else null
            }
            11->{
                val playbackFragment = first as PlaybackFragment
                val view = second as RecyclerView
                // The fragment is only cast for its type; the list is filled from the global
                // subtitle list, converted by CacheKey2.toList.
                PlaybackFragment.populateList(
                    view,
                    CacheKey2.toList(
                        PlaybackSubtitles.getSubtitles()
                    )
                )
            }
            12 -> {
                val module = first as InlineInfoModule
                val infoView = second as GuideOverlay?
                if (infoView != null) {
                    // hide overlay
                    val vg = (module.loader.get() as RowsSupportFragment?)?.verticalGridView
                    // This reverses the show path in MessageTask, which sets alignmentChanged when
                    // it changes window alignment away from 0. Alignment goes back to 0 only if
                    // that flag is set and the overlay's holder is still found in the grid, and
                    // the flag is cleared so the reset happens only once.
                    if (vg != null) {
                        val vh = vg.findContainingViewHolder(infoView.view)
                        vg.focusScrollStrategy = 0
                        if (vh != null && module.alignmentChanged) {
                            module.alignmentChanged = false
                            vg.windowAlignment = 0
                        }
                        (module.loader.get() as RowsSupportFragment?)?.verticalGridView?.isScrollEnabled = true
                    }
                    val ui = module.callbacks
                    if (ui != null) {
                        // The focused item is cleared only when callbacks exist, and only then is
                        // the hide reported.
                        module.focusedItem = null
                        ui.onOverlayHidden(infoView)
                    }
                }
            }
            else->{
                // Any other code treats first as a worker queue callback and hands it second as
                // its argument.
                WorkerQueue.WorkerTaskWithArg.runCallback(first as WorkerQueue.TaskCallback, second)
            }
        }
    }

}
