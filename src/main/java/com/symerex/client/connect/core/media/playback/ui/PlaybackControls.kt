package com.symerex.client.connect.core.media.playback.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import com.summitbroadband.tv.platform.R
import rights.RightsCheck

/**
 * The phone player's buttons: play/pause (the primary action), start over (the secondary action),
 * next episode (shown only when a next episode is known) and close.
 */
class PlaybackControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs), MediaPlaybackController.PlaybackView {

    val primaryButton: Button = makeButton(R.string.shell_player_pause)
    val secondaryButton: Button = makeButton(R.string.shell_player_start_over)
    val nextEpisodeButton: Button = makeButton(R.string.shell_player_next_episode)
    val closeButton: Button = makeButton(R.string.shell_player_close)
    val recordButton: Button = makeButton(R.string.shell_player_record)

    init {
        orientation = HORIZONTAL
        addView(primaryButton)
        addView(secondaryButton)
        addView(nextEpisodeButton)
        addView(recordButton)
        addView(closeButton)
        nextEpisodeButton.visibility = View.GONE
        recordButton.visibility = View.GONE
    }

    private fun makeButton(textRes: Int): Button {
        val button = Button(context)
        button.setText(textRes)
        button.isFocusable = true
        return button
    }

    /** Shows the next-episode button when [visible]. */
    fun setNextEpisodeBtnVisibility(visible: Boolean) {
        nextEpisodeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The primary button offers pause while playing, play otherwise. */
    fun setPlaying(playing: Boolean) {
        primaryButton.setText(if (playing) R.string.shell_player_pause else R.string.shell_player_play)
    }

    /** Shows the record button for recordable content; it reads "Recording" while it records. */
    override fun setupRecordBtn(content: ContentData?) {
        if (content == null || !RightsCheck.isRecordable(content)) {
            recordButton.visibility = View.GONE
            return
        }
        recordButton.visibility = View.VISIBLE
        recordButton.setText(
            if (RecordingUtils.isInProgress(content)) R.string.shell_player_recording else R.string.shell_player_record
        )
    }
}
