/*
 * Binds the rows of a module list of playback options. createViewHolder inflates the row layout,
 * and the holder looks up its views once. bind fills those views from a ContentData and gives one
 * click handler to both the row and its play button. The handler calls ScreenUtils to dismiss the
 * current screen before it starts playback of the item through PlaybackLauncher. Holders are
 * reused across items, so bind sets every view each time.
 */
package recordings

import android.app.Activity
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.modules.ModulePresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingPresenterView
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.mobile.playback.PlaybackLauncher
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.summitbroadband.tv.platform.R
import selection.PlaybackListener

/**
 * Shows one playback option (an asset of the program: the recording, catch-up or live airing) in
 * the phone's playback options overlay. Tapping the row or its play button closes the overlay and
 * plays that asset; closing the overlay reports back to [listener].
 */
class RecordingStateCallback(
    @JvmField val presenter: RecordingPresenterView,
    @JvmField val listener: RecordingStateListener
) : ModulePresenter<ContentData, RecordingStateCallback.OptionViewHolder> {

    /**
     * Finds the row's views once when the holder is made, so bind does no lookups; each id must
     * exist in playback_option_overlay_row.
     */
    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField val titleView: TextView = view.findViewById(R.id.playback_option_title)
        @JvmField val subtitleView: TextView = view.findViewById(R.id.playback_option_subtitle)
        @JvmField val startTimeView: TextView = view.findViewById(R.id.playback_option_start_time_text)
        @JvmField val discontinuityView: TextView = view.findViewById(R.id.discontinuity_recording_text)
        @JvmField val playButton: ImageButton = view.findViewById(R.id.play_image_btn)
    }

    override fun createViewHolder(parent: ViewGroup): OptionViewHolder =
        OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.playback_option_overlay_row, parent, false))

    override fun bind(item: ContentData, holder: OptionViewHolder, activity: Activity, clickListener: PlaybackListener?) {
        holder.titleView.text = item.title
        // Shows the channel name when the item has a channel, else the item's own subtitle.
        holder.subtitleView.text = item.channel?.name ?: item.subtitle
        // Times are in seconds.
        holder.startTimeView.text = if (item.startTime > 0) {
            // Max keeps the end no earlier than the start. With startTime 1000 and endTime 0, the
            // range is 1000000 to 1000000 ms, which shows a single time.
            DateUtils.formatDateRange(activity, item.startTime * 1000L, Math.max(item.startTime, item.endTime) * 1000L,
                DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_TIME)
        } else {
            ""
        }
        // Sets visibility both ways, because a reused holder may still show the text from an
        // earlier discontinued recording.
        holder.discontinuityView.visibility = if (RecordingUtils.isDiscontinued(item.recording)) View.VISIBLE else View.GONE
        // The row and the button share one listener, so both act the same.
        val play = View.OnClickListener {
            ScreenUtils.instance.dismissCurrent()
            PlaybackLauncher.launch(activity, item, null, false)
        }
        holder.itemView.setOnClickListener(play)
        holder.playButton.setOnClickListener(play)
        // The spoken label is the play title followed by the item title, or by nothing when the
        // item has no title.
        holder.playButton.contentDescription = activity.getString(R.string.play_button_title) + " " + (item.title ?: "")
    }

    override fun onAttach(holder: OptionViewHolder) {
    }

    override fun onDetach(holder: OptionViewHolder) {
    }

    /** One column: the options are a plain list. */
    override fun getColumnsResId(): Int = -1

    override fun shouldSaveState(): Boolean = false
}
