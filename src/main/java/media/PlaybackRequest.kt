package media

import com.symerex.client.connect.core.datasources.ContentData
import requests.PlaybackRequest2

/**
 * A request to play one content item ([PlaybackRequest2]) under the name the recording actions
 * use when they start a channel.
 */
class PlaybackRequest(content: ContentData?) : PlaybackRequest2(content)
