package com.symerex.client.connect.core.postroll

import com.symerex.client.connect.core.datasources.ContentData

/**
 * What the postroll screen shows when an episode ends: the episode that played, the next one (null
 * when none was found) and the series or show content they belong to.
 */
class PostrollInfo(
    @JvmField val currentEpisode: ContentData?,
    @JvmField val nextEpisode: ContentData?,
    @JvmField val content: ContentData?
)
