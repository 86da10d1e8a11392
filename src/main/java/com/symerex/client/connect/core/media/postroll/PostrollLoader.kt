package com.symerex.client.connect.core.media.postroll

import app.playback.resolve.PlaybackTargetResolver
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.postroll.PostrollData
import rx.Single

/**
 * Finds what the postroll offers when an episode ends: the episode its series resolves to next
 * (the same resolution as playing the series). A series that resolves back to the ended episode
 * offers nothing.
 */
class PostrollLoader {

    fun load(content: ContentData): Single<PostrollData> {
        val series = ContentData()
        series.type = ContentData.Type.SERIES
        series.id = content.seriesId
        series.seriesId = content.seriesId
        return PlaybackTargetResolver.resolveTarget(series)
            .map { next -> PostrollData(content, if (next == null || next.id == content.id) null else next, null) }
            .onErrorReturn { PostrollData(content, null, null) }
    }

    companion object {
        /**
         * Episodes of a series watched on demand or from a recording get a postroll; live TV does
         * not.
         */
        @JvmStatic
        fun isEligible(content: ContentData?): Boolean =
            content != null && !content.seriesId.isNullOrEmpty() && !content.isLive() &&
                (content.isVod() || content.isRecording() || content.type == ContentData.Type.EPISODE)
    }
}
