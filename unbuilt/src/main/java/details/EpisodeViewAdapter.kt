package details

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.EpisodeInfoModel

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
    override fun contentOf(item: Any?): ContentData? = (item as? EpisodeInfoModel)?.contentData
}
