package inlinecards

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.models.SeriesRecordingModel2

/**
 * The inline info card of a recorded series ([SeriesRecordingModel2]): it shows the episode the
 * model picked (the selected one, else the latest), with its season and episode under the title.
 */
class SeriesViewAdapter(activity: Any?, recordingHandler: Any?, actionListener: Any?, inline: Boolean) :
    InlineInfoPresenter(activity, recordingHandler, actionListener, inline) {

    override fun contentOf(item: Any?): ContentData? {
        val model = item as? SeriesRecordingModel2 ?: return super.contentOf(item)
        return model.selectedEpisode ?: model.latestEpisode ?: model.getContent()
    }

    override fun detailsOf(item: Any?, content: ContentData): String {
        val season = ContentDataUtils.getSeasonNumber(content)?.takeIf { it.isNotEmpty() }?.let { "S$it" }
        val episode = ContentDataUtils.getEpisodeNumber(content)?.takeIf { it.isNotEmpty() }?.let { "E$it" }
        val numbers = listOfNotNull(season, episode).joinToString(" ")
        val title = if (content.getSeriesTitle().isNullOrEmpty()) "" else content.title ?: ""
        return listOf(numbers, title).filter { it.isNotEmpty() }.joinToString(" ")
    }
}
