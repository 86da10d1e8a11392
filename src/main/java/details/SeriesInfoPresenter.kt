package details

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.SeriesRecordingModel2

/**
 * The info row of a series details page ([SeriesRecordingModel2]): the series, with the episode
 * picked for it when one is known.
 */
class SeriesInfoPresenter(
    @JvmField val activity: Any?,
    @JvmField val recordingHandler: Any?,
    @JvmField val detailsPresenter: Any?,
    @JvmField val inline: Boolean
) : InfoRowPresenter() {
    override fun contentOf(item: Any?): ContentData? = (item as? SeriesRecordingModel2)?.content

    override fun subtitleOf(content: ContentData?): String {
        return ""
    }
}
