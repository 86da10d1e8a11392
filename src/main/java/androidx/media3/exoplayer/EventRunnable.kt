/*
 * Runs one media event delivery as a Runnable, with mode picking which dispatcher and listener the
 * three untyped slots hold. Modes 2 and 5 report an input format change through the audio or video
 * renderer dispatcher. Modes 3 and 4 call a listener directly, passing the window index and media
 * period id read from the dispatcher in the first slot.
 */
package androidx.media3.exoplayer

import android.util.Pair

class EventRunnable(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Runnable {

    /**
     * A mode outside 2 to 5 runs nothing. A null format, error or load data fails at its non-null
     * assertion.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when(mode) {
            2 -> {
                val dispatcher = first as androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher
                val format = second as androidx.media3.common.Format?
                val evaluation = third as DecoderReuseEvaluation?
                // The public dispatcher call tells its listener of the format and evaluation.
                dispatcher.inputFormatChanged(format!!, evaluation)
            }
            3 -> {
                val dispatcher = first as androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher
                val listener = second as androidx.media3.exoplayer.drm.DrmSessionEventListener
                val error = third as Exception?
                listener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, error!!)
            }
            4 -> {
                val dispatcher = first as androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher
                val listener = second as androidx.media3.exoplayer.source.MediaSourceEventListener
                // The load data comes from the third slot, while the window and period come from
                // the dispatcher.
                val loadData = third as androidx.media3.exoplayer.source.MediaLoadData?
                listener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadData!!)
            }
            5 -> {
                val dispatcher = first as androidx.media3.exoplayer.video.VideoRendererEventListener.EventDispatcher
                val format = second as androidx.media3.common.Format?
                val evaluation = third as DecoderReuseEvaluation?
                // Same as mode 2, for the video renderer's dispatcher.
                dispatcher.inputFormatChanged(format!!, evaluation)
            }
        }
    }
}
