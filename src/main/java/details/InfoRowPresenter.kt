package details

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.ui.AnimatedTextView

/**
 * The info row at the top of a details page: title, the season and episode line, and the
 * description of the content the row item holds. Subclasses say where the content is. It is a
 * row presenter: the details pages list it among their rows, and inline cards bind it as one.
 */
abstract class InfoRowPresenter : RowPresenter() {

    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    /** The content shown for a row item, or null when it has none yet. */
    protected abstract fun contentOf(item: Any?): ContentData?

    class InfoViewHolder(view: LinearLayout) : RowPresenter.ViewHolder(view) {
        val titleView = AnimatedTextView(view.context)
        val subtitleView = TextView(view.context)
        val descriptionView = TextView(view.context)

        init {
            view.orientation = LinearLayout.VERTICAL
            view.addView(titleView)
            view.addView(subtitleView)
            view.addView(descriptionView)
        }
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val layout = LinearLayout(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return InfoViewHolder(layout)
    }

    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(viewHolder, item)
        val holder = viewHolder as? InfoViewHolder ?: return
        val content = contentOf(item)
        holder.titleView.text = content?.getSeriesTitle()?.takeIf { it.isNotEmpty() } ?: content?.title ?: ""
        holder.subtitleView.text = subtitleOf(content)
        holder.descriptionView.text = content?.description ?: ""
    }

    override fun onUnbindRowViewHolder(viewHolder: RowPresenter.ViewHolder) {
        super.onUnbindRowViewHolder(viewHolder)
    }

    /** "S2 E5 Title" for an episode; the bare title when it has no numbers. */
    protected open fun subtitleOf(content: ContentData?): String {
        if (content == null) return ""
        val season = ContentDataUtils.getSeasonNumber(content)
        val episode = ContentDataUtils.getEpisodeNumber(content)
        val numbers = listOfNotNull(
            season?.takeIf { it.isNotEmpty() }?.let { "S$it" },
            episode?.takeIf { it.isNotEmpty() }?.let { "E$it" }
        ).joinToString(" ")
        return listOf(numbers, content.title ?: "").filter { it.isNotEmpty() }.joinToString(" ")
    }
}
