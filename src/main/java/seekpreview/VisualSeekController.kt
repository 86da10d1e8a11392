/*
 * Drives seek-bar thumbnail previews. attach registers an inner listener with the provider under a
 * session token and, when a model loader exists for that token, runs an EpgTask for it on a new
 * thread. The listener then posts work to handler as initialization and downloads report in.
 * onSeekPosition turns a millisecond position into the seek view's position, places the preview
 * frame over the thumb, and looks up a thumbnail URL in the model. It shows that image only if
 * Fresco already caches it and schedules prefetching for all but live content, while release
 * undoes attach.
 */
package seekpreview

import android.os.Handler
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.LinearLayout
import androidx.media3.exoplayer.h_2
import androidx.media3.exoplayer.m0_2
import session.SessionResponse
import session.SessionTokenBase
import app.media.runner.DispatchTask
import com.symerex.client.connect.core.epg.EpgTask
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.util.StringUtils
import com.symerex.visualseek.MobiVisualSeekProvider
import com.symerex.visualseek.SeekPositionScheduler
import com.symerex.visualseek.SeekPreviewView
import com.symerex.visualseek.SeekTimerTask
import app.dispatch2.DispatchRunnable
import tasks.TaskRunnable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import rx.schedulers.Schedulers
import java.util.HashSet
import java.util.Timer

/**
 * provider holds the per-token listener sets and model loaders used by attach and release, and
 * handler receives the listener's follow-up tasks.
 */
class VisualSeekController(val provider: com.symerex.visualseek.MobiVisualSeekProvider, val handler: Handler, val callback: VisualSeekCallback) {
    /**
     * Null until set from outside. While it is null, onSeekPosition does nothing, release only
     * unregisters, and onPassDownloaded and the 404 branch of onInitialized post work.
     */
    var seekView: com.symerex.visualseek.SeekPreviewView? = null
    /**
     * One listener per controller. attach sets its token, and release reads it back to find the
     * set to leave.
     */
    private val listener = VisualSeekListener()

    /** The controller of the session whose seek model is shown, once connected. */
    var mediaController: android.support.v4.media.session.MediaControllerCompat? = null

    /** Connects to the media session of a token. */
    val connector = SessionConnector()

    /**
     * Does nothing but log unless the shared provider instance has a visual seek model for token.
     * The listener joins provider's set for that token, and the set is created on first use.
     * Because the set is a HashSet, attaching again with the same token adds no duplicate.
     */
    fun attach(token: MediaSessionCompat.Token) {
        val instance = MobiVisualSeekProvider.instance
        if (instance != null && instance.visualSeeks[token] != null) {
            listener.token = token
            val listeners = provider.listeners
            val set = listeners[token]
            if (set == null) {
                val newSet = HashSet<SessionTokenBase>()
                newSet.add(listener)
                listeners[token] = newSet
            } else {
                set.add(listener)
            }
            val loaders = provider.modelLoaders
            if (loaders != null && loaders[token] != null) {
                val loader = loaders[token]!!
                val task = EpgTask(4, loader, listener)
                // The task runs fire-and-forget on a new thread, and the subscription is not kept,
                // so nothing here can cancel it.
                rx.Completable.fromAction { task.run() }.subscribeOn(Schedulers.newThread()).subscribe()
            }
        } else {
            Logger2.getInstance().debug("a","No Visual seek model available")
        }
    }

    fun onSeekPosition(pos: Int) {
        val seekView = this.seekView
        if (seekView != null) {
            val seconds = pos / 1000
            // With previews on, the seconds round down to a multiple of positionStep. For example,
            // pos 125400 gives 125 seconds, and a step of 10 gives 120.
            seekView.position = if (seekView.previewEnabled) {
                val step = seekView.positionStep
                seconds / step * step
            } else {
                seconds
            }
            val seekBar = seekView.seekBar
            if (seekView.previewFrame != null) {
                // Layout params, preview width, seek bar paddings and thumb bounds are read once
                // and kept on the view. The values -1, 0 and null mark one not yet read, so a
                // preview width of 0 is read again on the next call.
                if (seekView.previewLayoutParams == null) {
                    seekView.previewLayoutParams = LinearLayout.LayoutParams(-2, -2)
                }
                if (seekView.previewWidth == 0) {
                    seekView.previewWidth = seekView.previewFrame.width
                }
                if (seekView.seekBarPaddingLeft == -1) {
                    seekView.seekBarPaddingLeft = seekBar.paddingLeft
                }
                if (seekView.seekBarPaddingRight == -1) {
                    seekView.seekBarPaddingRight = seekBar.paddingRight
                }
                if (seekView.thumbBounds == null) {
                    seekView.thumbBounds = seekBar.thumb.bounds
                }
                // Centre the preview over the thumb, clamped to the seek bar's edges
                val thumbCenter = seekBar.left + seekView.thumbBounds.exactCenterX().toInt()
                seekView.thumbCenterX = thumbCenter
                val paddingLeft = seekView.seekBarPaddingLeft
                // Example with previewWidth 200, left padding 20 and seek bar right edge 1000: a
                // thumb centre of 90 is below 108, so the margin is 20. A centre of 950 is at
                // least 900, so the margin is 800. A centre of 500 gives 500 - 100 + 12 = 412.
                if (thumbCenter < seekView.previewWidth / 2 + paddingLeft - 12) {
                    seekView.previewLayoutParams.leftMargin = paddingLeft
                } else {
                    val right = seekBar.right
                    val halfWidth = seekView.previewWidth / 2
                    if (thumbCenter >= right - halfWidth) {
                        seekView.previewLayoutParams.leftMargin = seekBar.right - seekView.previewWidth
                    } else {
                        seekView.previewLayoutParams.leftMargin = seekView.thumbCenterX - halfWidth + 12
                    }
                }
                seekView.previewFrame.layoutParams = seekView.previewLayoutParams
            }
            val timeText = seekView.timeText
            // Built from the whole seconds rather than the stepped position, so for pos 125400 the
            // value posted with the time text is 125000, even when the preview uses 120.
            val positionMs = seconds * 1000
            if (timeText != null) {
                seekView.uiHandler.post(h_2(timeText, positionMs, 1))
            }
            // Only recordings, live and catchup go back to milliseconds here. vod stays in
            // seconds.
            if (seekView.visualSeek.contentType.equals("recordings", ignoreCase = true) || seekView.visualSeek.contentType.equals("live", ignoreCase = true) || seekView.visualSeek.contentType.equals("catchup", ignoreCase = true)) {
                seekView.position *= 1000
            }
            var url: String? = null
            if (seekView.previewEnabled) {
                val visualSeek = seekView.visualSeek
                var position = seekView.position
                // The thumbnail and frame lookups hold visualSeek's monitor, so they are exclusive
                // with any other block synchronized on the same model.
                synchronized(visualSeek) {
                    if (visualSeek.thumbnails.size > 0) {
                        if (visualSeek.contentType == "vod") {
                            val interval = visualSeek.vodInterval
                            if (interval != 0) {
                                // A vod interval of 5 turns 123 into 120, and an interval of 0
                                // leaves the position as it is.
                                position = position / interval * interval
                            }
                        } else if ((visualSeek.contentType == "live" || visualSeek.contentType == "catchup" || visualSeek.contentType == "recordings")
                                && position >= 0 && position <= visualSeek.maxPosition) {
                            // The position is shifted by startTime and turned into whole seconds,
                            // so position 120000 with startTime 1000000 gives 1120. Positions
                            // outside 0..maxPosition keep their millisecond value.
                            position = ((position + visualSeek.startTime) / 1000L).toInt()
                        }
                        val index = visualSeek.indexForPosition(position)
                        val frames = visualSeek.frameIndices
                        // url stays null unless the frame list is non-empty, its first entry is
                        // set and index is above minIndex.
                        if (frames != null && !frames.isEmpty() && visualSeek.frameIndices[0] != null && index > visualSeek.minIndex) {
                            val thumbnailIndex = visualSeek.thumbnailIndexFor(visualSeek.frameIndices[index])
                            val fileName = visualSeek.thumbnails[thumbnailIndex].fileName
                            val id = visualSeek.thumbnails[thumbnailIndex].id
                            // Prefer a cached URL for the thumbnail, else build it from the template
                            url = if (StringUtils.isNotEmpty(visualSeek.cachedUrls) && StringUtils.hasText(visualSeek.cachedUrls[id])) {
                                visualSeek.cachedUrls[id]
                            } else {
                                visualSeek.config.urlTemplate.replace("{FILENAME}", fileName)
                            }
                        }
                    }
                }
            }
            if (url == null) {
                seekView.updatePreview()
            } else {
                // isInDiskCacheSync checks the disk cache on the calling thread. When neither
                // cache holds the URL, the image and the preview are left as they were on this
                // call.
                if (Fresco.getImagePipeline().isInBitmapMemoryCache(ImageRequest.fromUri(url))) {
                    seekView.imageView.setImageURI(url)
                    seekView.updatePreview()
                } else if (Fresco.getImagePipeline().isInDiskCacheSync(ImageRequest.fromUri(url))) {
                    seekView.imageView.setImageURI(url)
                    seekView.updatePreview()
                }
                if (!seekView.visualSeek.contentType.equals("live", ignoreCase = true)) {
                    val visualSeek = seekView.visualSeek
                    val position = seekView.position
                    // Created on first use, then kept on the model for later seeks.
                    if (visualSeek.prefetcher == null) {
                        visualSeek.prefetcher = SeekPositionScheduler(visualSeek, m0_2(visualSeek, 18), visualSeek.prefetchRequests)
                    }
                    // A negative position only cancels a pending prefetch.
                    if (position < 0) {
                        visualSeek.prefetcher.timer?.cancel()
                    } else if (visualSeek.contentType.equals("vod", ignoreCase = true)) {
                        val prefetcher = visualSeek.prefetcher
                        // Cancelling the old Timer drops its still-scheduled task, so rapid seeks
                        // leave only the latest prefetch waiting out prefetcher.delay.
                        prefetcher.timer?.cancel()
                        val timer = Timer()
                        prefetcher.timer = timer
                        timer.schedule(SeekTimerTask(prefetcher, position), prefetcher.delay)
                    } else {
                        // Every type other than vod and live lands here. Unlike the preview
                        // lookup, the shift by startTime is applied here without a range check.
                        val livePosition = ((position + visualSeek.startTime) / 1000L).toInt()
                        val prefetcher = visualSeek.prefetcher
                        prefetcher.timer?.cancel()
                        val timer = Timer()
                        prefetcher.timer = timer
                        timer.schedule(SeekTimerTask(prefetcher, livePosition), prefetcher.delay)
                    }
                }
            }
        }
    }

    /**
     * Posts a task for a still-visible preview frame, clears the model's callback and forgets the
     * seek view before unregistering. The per-token set stays in the map even when it becomes
     * empty.
     */
    fun release() {
        val seekView = this.seekView
        if (seekView != null) {
            val frame = seekView.previewFrame
            if (frame != null && frame.visibility != View.GONE) {
                seekView.uiHandler.post(androidx.activity.b_2(frame, 24))
            }
            val visualSeek = seekView.visualSeek
            if (visualSeek.callback != null) {
                visualSeek.callback = null
            }
        }
        this.seekView = null
        val listeners = provider.listeners[listener.token]
        listeners?.remove(listener)
    }

    interface VisualSeekCallback {
        fun getSeekView(token: MediaSessionCompat.Token?, create: Boolean): com.symerex.visualseek.SeekPreviewView?
    }

    inner class VisualSeekListener : SessionTokenBase() {
        var token: MediaSessionCompat.Token? = null

        /** The token of the session this listener waits on (the same as [token]). */
        val sessionToken: MediaSessionCompat.Token?
            get() = token
        /**
         * A result from the database posts a task only for a 404 while no seek view exists, and
         * otherwise does nothing. Every other result posts a task to handler.
         */
        override fun onInitialized(id: SessionResponse, contents: Int, fromDB: Boolean) {
            Logger2.getInstance().debug("a","VisualSeekListener: onInitialized {}", contents)
            if (fromDB) {
                if (id.code == 404 && seekView == null) {
                    Logger2.getInstance().debug("a","VisualSeekListener: Response {}, {}", id.code,id.message)
                    handler.post(DispatchTask(10, this@VisualSeekController, this))
                }
                return
            }

            handler.post(DispatchRunnable(11, this@VisualSeekController, this))
        }

        override fun onImagesDownloaded() {
            Logger2.getInstance().debug("a","VisualSeekListener: onImagesDownloaded")
        }

        /**
         * Posts a task on each progress report, but only while no seek view is set.
         */
        override fun onPassDownloaded(percent: Float) {
            Logger2.getInstance().debug("a","VisualSeekListener: onPassDownloaded {}", percent)
            if (seekView == null) {
                handler.post(TaskRunnable(10, this@VisualSeekController, this))
            }
        }

        override fun onError(id: String) {
            Logger2.getInstance().debug("a","VisualSeekListener: onError, {}", id)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
