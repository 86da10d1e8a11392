package com.symerex.client.connect.tv.playback

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import seekpreview.VisualSeekController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The TV playback seek controls: the row of playback buttons ([controlsView]) above the seek
 * preview ([previewFrame]: the thumbnail and time of the seek position, shown while seeking) and
 * the progress row ([progressView]: the [seekBar] and the time of the seek position). The focused
 * row is emphasised ([FocusChangeListener]); moving the focused bar moves the seek preview
 * ([seekPreviewClient]) once its data is ready.
 */
open class PlaybackSeekHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Whether the seek preview has its thumbnails. */
    class SeekPreviewState {
        @JvmField
        var ready = false

        fun isReady(): Boolean = ready
    }

    @JvmField
    val controlsView = LinearLayout(context)

    @JvmField
    val progressView = LinearLayout(context)

    @JvmField
    val seekBar = TvSeekBar(context)

    @JvmField
    val positionView = TextView(context)

    /** The seek preview: hidden until a thumbnail is shown. */
    @JvmField
    val previewFrame = LinearLayout(context)

    @JvmField
    val previewImage = SimpleDraweeView(context)

    @JvmField
    val previewTime = TextView(context)

    /** The thumbnails of the seek preview, once known. */
    @JvmField
    var seekPreviewData: Any? = null

    @JvmField
    val seekPreviewState = SeekPreviewState()

    @JvmField
    var seekPreviewClient: VisualSeekController? = null

    /** Whether the content shown allows seeking (live content without catch-up does not). */
    @JvmField
    var seekAllowed = true

    /** When the user last moved the controls (uptime ms); the controls stay up while in use. */
    var lastInteractionAt = 0L
        private set

    /** Told whenever the user moves the controls. */
    var interactionListener: Runnable? = null

    private val timeFormat = SimpleDateFormat("h:mm a", Locale.getDefault())

    init {
        orientation = VERTICAL
        controlsView.orientation = HORIZONTAL
        progressView.orientation = HORIZONTAL
        addView(controlsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val density = resources.displayMetrics.density
        previewFrame.orientation = VERTICAL
        previewFrame.addView(previewImage, LayoutParams((160 * density).toInt(), (90 * density).toInt()))
        previewFrame.addView(previewTime, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        previewFrame.visibility = GONE
        addView(previewFrame, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        progressView.addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        progressView.addView(positionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.isFocusable = true
        val focusListener = FocusChangeListener(this)
        seekBar.onFocusChangeListener = focusListener
        controlsView.onFocusChangeListener = focusListener
        progressView.alpha = 0.4f
    }

    fun canUserSeek(): Boolean = seekAllowed

    fun onUserInteraction() {
        lastInteractionAt = SystemClock.uptimeMillis()
        interactionListener?.run()
    }

    /**
     * Moves the bar to [position] (ms) and shows the wall-clock time [timeMs] of it; with none (0),
     * the time into the content.
     */
    fun updateSeekPosition(position: Int, timeMs: Long) {
        seekBar.progress = position
        positionView.text = if (timeMs > 0L) timeFormat.format(Date(timeMs)) else android.text.format.DateUtils.formatElapsedTime(position / 1000L)
    }
}
