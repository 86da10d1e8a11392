/*
 * Each bind fills the title, subtitle and description texts from the episode. It then shows the
 * recording status and the watch, record and close buttons. While the row is bound, it listens to
 * the recording list and redraws the status and buttons on every change. Each holder owns one
 * subscription: a new bind cancels the old one, and unbinding cancels and clears it. Button clicks
 * go to the details presenter as leanback actions carrying the episode.
 */
package details

import actions.ActionClickListener
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.widget.Action
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingButtonHelper
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.models.EpisodeInfoModel
import rx.android.schedulers.AndroidSchedulers

/**
 * The info row of an episode details page ([EpisodeInfoModel]). The host activity, recording
 * handler and details presenter are the ones the page acts with when the row is clicked.
 */
class EpisodeViewAdapter(
    @JvmField val activity: Any?,
    @JvmField val recordingHandler: Any?,
    @JvmField val detailsPresenter: Any?,
    @JvmField val inline: Boolean
) : InfoRowPresenter() {
    /**
     * Any item that is not an EpisodeInfoModel, including null, yields no content, so the row
     * shows empty texts.
     */
    override fun contentOf(item: Any?): ContentData? = (item as? EpisodeInfoModel)?.contentData

    /** Told which action (1 watch, 2 record, 3 close) was chosen for the episode. */
    val actionHandler: ActionClickListener
        get() = detailsPresenter as ActionClickListener

    /** The request that reads the episode's recording state; running while [subscription] is. */
    class RecordingLoader {
        /**
         * Owned by one holder; replaced on every bind and set to null on unbind.
         */
        @JvmField
        var subscription: rx.Subscription? = null
    }

    /** The episode row: the info texts, the recording status and the watch, record and close buttons. */
    class ViewHolder(view: LinearLayout) : RowPresenter.ViewHolder(view) {
        val titleView = AnimatedTextView(view.context)
        val subtitleView = TextView(view.context)
        val descriptionView = TextView(view.context)
        val statusIcon = ImageView(view.context)
        val statusText = TextView(view.context)
        val loadingIndicator = ProgressBar(view.context)
        val primaryButton = Button(view.context)
        val secondaryButton = Button(view.context)
        val tertiaryButton = Button(view.context)
        val recordingLoader = RecordingLoader()

        init {
            view.orientation = LinearLayout.VERTICAL
            view.addView(titleView)
            view.addView(subtitleView)
            view.addView(descriptionView)
            val status = LinearLayout(view.context)
            status.addView(statusIcon)
            status.addView(statusText)
            status.addView(loadingIndicator)
            view.addView(status)
            val buttons = LinearLayout(view.context)
            buttons.addView(primaryButton)
            buttons.addView(secondaryButton)
            buttons.addView(tertiaryButton)
            view.addView(buttons)
            loadingIndicator.visibility = View.GONE
        }
    }

    /**
     * The row spans the parent's width; its height follows the texts and buttons.
     */
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val layout = LinearLayout(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(layout)
    }

    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(viewHolder, item)
        val holder = viewHolder as ViewHolder
        val content = contentOf(item)
        // The series title wins when it is non-empty, e.g. series "News" over title "Pilot"; with
        // series "" the row shows "Pilot", and with neither, an empty text.
        holder.titleView.text = content?.getSeriesTitle()?.takeIf { it.isNotEmpty() } ?: content?.title ?: ""
        holder.subtitleView.text = subtitleOf(content)
        holder.descriptionView.text = content?.description ?: ""
        // Items that are not EpisodeInfoModel stop here with only their texts shown, and get no
        // status, buttons or recordings subscription.
        val model = item as? EpisodeInfoModel ?: return
        updateRecordingState(holder, model)
        updateButtons(holder, model)
        // The previous subscription is cancelled first, so a recycled holder is not redrawn for
        // the model it showed before.
        holder.recordingLoader.subscription?.unsubscribe()
        // Shown again each time the recordings change, e.g. after a record or cancel action.
        holder.recordingLoader.subscription = RecordingManager.getRecordingsObservable()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                updateRecordingState(holder, model)
                updateButtons(holder, model)
            }
    }

    override fun onUnbindRowViewHolder(viewHolder: RowPresenter.ViewHolder) {
        super.onUnbindRowViewHolder(viewHolder)
        val holder = viewHolder as? ViewHolder ?: return
        // Stops redraws once the row is off screen; nulling it makes the cancel at the next bind a
        // no-op.
        holder.recordingLoader.subscription?.unsubscribe()
        holder.recordingLoader.subscription = null
    }

    /** Shows the episode's recording state: recorded, recording now, scheduled, or none. */
    fun updateRecordingState(holder: ViewHolder, model: EpisodeInfoModel) {
        val content = model.contentData
        val program = content?.program
        // The recording found by programme id comes first; the content's own recording is used
        // when there is no programme or no match.
        val recording = (if (program != null) RecordingUtils.getRecordingByProgramId(program.id) else null) ?: content?.recording
        // The checks run in order, so a recording in progress reads as recording even if it also
        // counts as recorded, and any other recording reads as scheduled.
        val status = when {
            recording == null -> null
            RecordingUtils.isRecordingNow(recording) -> holder.view.context.getString(R.string.episode_status_recording)
            RecordingUtils.isRecorded(recording) -> holder.view.context.getString(R.string.episode_status_recorded)
            else -> holder.view.context.getString(R.string.episode_status_scheduled)
        }
        // The loading indicator stays hidden after every update; icon and text show or hide
        // together, both hidden when there is no recording.
        holder.loadingIndicator.visibility = View.GONE
        holder.statusText.text = status ?: ""
        holder.statusText.visibility = if (status != null) View.VISIBLE else View.GONE
        holder.statusIcon.visibility = if (status != null) View.VISIBLE else View.GONE
    }

    /**
     * Shows the buttons the episode allows: watch when there is something to play, the record
     * button of the recording handler, and close.
     */
    fun updateButtons(holder: ViewHolder, model: EpisodeInfoModel) {
        val content = model.contentData
        // Without content, all three buttons are hidden and no click handlers are set.
        if (content == null) {
            holder.primaryButton.visibility = View.GONE
            holder.secondaryButton.visibility = View.GONE
            holder.tertiaryButton.visibility = View.GONE
            return
        }
        // Watch shows for airing, catch-up or playable-recording content; VOD needs to be
        // available too, so unavailable VOD hides the button.
        val playable = content.isAiring() || content.isCatchup() || RecordingUtils.hasPlayableRecording(content)
            || (content.isVod() && content.isAvailable())
        holder.primaryButton.setText(R.string.episode_watch_button)
        holder.primaryButton.visibility = if (playable) View.VISIBLE else View.GONE
        // Action id 1 means watch; the handler is read at click time, and detailsPresenter must
        // implement ActionClickListener or the cast throws.
        holder.primaryButton.setOnClickListener { actionHandler.onActionClicked(Action(1L), content) }
        // The record button is bound only when the recording handler is a RecordingButtonHelper;
        // with any other handler, or null, it is hidden.
        val buttonHelper = recordingHandler as? RecordingButtonHelper
        if (buttonHelper != null) {
            buttonHelper.bindButton(holder.secondaryButton, content, 0, null)
        } else {
            holder.secondaryButton.visibility = View.GONE
        }
        holder.tertiaryButton.setText(R.string.close)
        holder.tertiaryButton.visibility = View.VISIBLE
        // Close is always shown when there is content, and it sends action id 3 with the episode.
        holder.tertiaryButton.setOnClickListener { actionHandler.onActionClicked(Action(3L), content) }
    }
}
