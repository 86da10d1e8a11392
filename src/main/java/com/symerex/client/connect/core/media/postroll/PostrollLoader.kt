package com.symerex.client.connect.core.media.postroll

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.CombinedSeriesSource
import com.symerex.client.connect.core.postroll.PostrollData
import comparators.EpisodeComparator
import rx.Single
import rx.schedulers.Schedulers

/**
 * Finds what the postroll offers when an episode ends: the episode after it in its series (the
 * episodes of the series page, in season and episode order) that has not expired. The last
 * episode offers nothing.
 */
class PostrollLoader {

    fun load(content: ContentData): Single<PostrollData> {
        val region = (AppManager.dependencies as AppComponent).getUserManager().sortedUserRegion
        val order = EpisodeComparator()
        return CombinedSeriesSource(content.seriesId, region, false).loadAllSeasons()
            .map { seasons -> PostrollData(content, seasons.episodes.firstOrNull { order.compare(it, content) > 0 && !it.isExpired() }, null) }
            .onErrorReturn { PostrollData(content, null, null) }
            .subscribeOn(Schedulers.io())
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
