package details

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Told when an episode card of a details page is clicked.
 */
interface EpisodeClickListener {
    fun onEpisodeClicked(episode: ContentData) {}
}
