package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.GuideAPI
import rx.Observable
import rx.Single

/**
 * Loads one content item by its id and kind ("channel", "recording", "series", "vod" or
 * "shared_ref") from where the app keeps it: the channel line-up, the recordings, or the guide.
 */
object ContentRepository {

    /**
     * The content [id] of kind [type]; an error when there is none. [regions] limits guide lookups
     * to those regions; null uses the user's regions.
     */
    @JvmStatic
    fun fetchContent(regions: String?, id: String?, type: String): Single<ContentData> {
        if (id.isNullOrEmpty()) {
            return Single.error(IllegalArgumentException("no $type id"))
        }
        return when (type) {
            "channel" -> Single.fromCallable {
                val channel = AppManager.bootstrap.getEpgManager().getChannel(id)
                    ?: throw NoSuchElementException("no channel $id")
                ContentDataMapper.fromChannel(channel)
            }
            "recording" -> {
                val cached = RecordingManager.getRecording(id)
                val recording = if (cached != null) Observable.just(cached)
                else RecordingManager.fetchRecordings().map { list ->
                    list.firstOrNull { it.id == id } ?: throw NoSuchElementException("no recording $id")
                }
                recording.map { ContentDataMapper.fromRecording(it) }.first().toSingle()
            }
            "series" -> api().getSeriesDetailsV2(null, regions ?: userRegions(), id)
                .map { response -> ContentDataMapper.fromSeries(response.inventories?.firstOrNull() ?: throw NoSuchElementException("no series $id")) }
                .first().toSingle()
            "vod" -> api().getOnDemand(id)
                .map { response -> ContentDataMapper.fromVideoOnDemand(response.inventories?.firstOrNull() ?: throw NoSuchElementException("no vod $id")) }
                .first().toSingle()
            "shared_ref" -> api().getSharedRefDetails(regions ?: userRegions(), null, null, id, null, null, null)
                .map { response -> ContentDataMapper.fromSharedRef(response.shared_refs?.firstOrNull() ?: throw NoSuchElementException("no shared ref $id")) }
                .first().toSingle()
            else -> Single.error(IllegalArgumentException("unknown content type $type"))
        }
    }

    private fun api(): GuideAPI = AppManager.bootstrap.getGuideApi()

    /** The user's regions, as the guide takes them; null when the app's services are not made yet. */
    private fun userRegions(): String? = AppManager.dependencies?.getRegionManager()?.getDynamicSortedUserRegion()
}
