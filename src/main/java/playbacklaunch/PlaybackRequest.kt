package playbacklaunch

import com.symerex.client.connect.core.datasources.ContentData
import requests.PlaybackRequest2

/** A playback request made from a playback tile (see [PlaybackRequest2]; tiles set [forceStart]). */
class PlaybackRequest(content: ContentData?) : PlaybackRequest2(content)
