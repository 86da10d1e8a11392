package details

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.ui.AnimatedTextView

/**
 * One episode card of the episode rows of a series page: its numbers and title. The page is told
 * through [contentRowListener] which episode has focus; clicks go to the page's row click handling.
 * The recording handler is the one the page records with.
 */
class EpisodePresenter(@JvmField val recordingHandler: Any?) : Presenter() {

    var contentRowListener: ContentRowListener? = null

    class EpisodeCardHolder(view: LinearLayout) : ViewHolder(view) {
        val numbersView = TextView(view.context)
        val titleView = AnimatedTextView(view.context)

        init {
            view.orientation = LinearLayout.VERTICAL
            view.isFocusable = true
            view.addView(numbersView)
            view.addView(titleView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val layout = LinearLayout(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return EpisodeCardHolder(layout)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as EpisodeCardHolder
        val episode = item as ContentData
        val season = ContentDataUtils.getSeasonNumber(episode)
        val number = ContentDataUtils.getEpisodeNumber(episode)
        holder.numbersView.text = listOfNotNull(
            season?.takeIf { it.isNotEmpty() }?.let { "S$it" },
            number?.takeIf { it.isNotEmpty() }?.let { "E$it" }
        ).joinToString(" ")
        holder.titleView.text = episode.title ?: ""
        holder.view.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) contentRowListener?.onContentSelected(episode)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.onFocusChangeListener = null
    }
}
