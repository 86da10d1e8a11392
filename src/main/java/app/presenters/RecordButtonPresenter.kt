package app.presenters

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.recording.RecordingButtonHelper
import details.InfoRowPresenter

/**
 * The info row of a movie details page ([MovieInfoModel]): the movie's texts and its record
 * button, which the recording handler binds to the movie's recording state.
 */
class RecordButtonPresenter(
    @JvmField val activity: Any?,
    @JvmField val recordingHandler: Any?,
    @JvmField val detailsPresenter: Any?,
    @JvmField val inline: Boolean
) : InfoRowPresenter() {

    override fun contentOf(item: Any?): ContentData? = (item as? MovieInfoModel)?.content

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val holder = super.createRowViewHolder(parent)
        val layout = holder.view as LinearLayout
        val recordButton = Button(layout.context)
        recordButton.tag = RECORD_BUTTON_TAG
        layout.addView(recordButton)
        return holder
    }

    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(viewHolder, item)
        val recordButton = viewHolder.view.findViewWithTag<Button>(RECORD_BUTTON_TAG) ?: return
        val content = contentOf(item)
        val helper = recordingHandler as? RecordingButtonHelper
        if (content != null && helper != null) {
            helper.bindButton(recordButton, content, 0, null)
        } else {
            recordButton.visibility = android.view.View.GONE
        }
    }

    companion object {
        private const val RECORD_BUTTON_TAG = "record_button"
    }
}
