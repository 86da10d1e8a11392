package app.content

import app.model.ContentItem
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A content item that also exposes its availability and its current and next episodes.
 */
interface ContentDetails : ContentItem {
    val isAvailable: Boolean
    val nextEpisode: ContentData
    val currentEpisode: ContentData
    fun computeHash(): Int

    /** The content these details are about. */
    fun getContent(): ContentData?

    /** Loads whatever the details still lack; completes at once when everything is there. */
    fun load(): rx.Completable
}
