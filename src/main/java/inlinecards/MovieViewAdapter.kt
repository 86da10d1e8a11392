package inlinecards

import com.symerex.client.connect.core.datasources.ContentData

/** The inline info card of a movie ([com.symerex.client.connect.core.models.MovieInfoModel]): its year and rating under the title. */
open class MovieViewAdapter(activity: Any?, recordingHandler: Any?, actionListener: Any?, inline: Boolean) :
    InlineInfoPresenter(activity, recordingHandler, actionListener, inline) {

    override fun detailsOf(item: Any?, content: ContentData): String =
        listOfNotNull(content.releaseYear?.takeIf { it.isNotEmpty() && it != "0" }, content.rating?.takeIf { it.isNotEmpty() })
            .joinToString("  ")
}
