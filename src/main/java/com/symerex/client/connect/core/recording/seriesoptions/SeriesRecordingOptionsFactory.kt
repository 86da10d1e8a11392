package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager

/**
 * Builds the series recording choices of a content: the channels are the content's own channel
 * and the channels the series is already recorded on; the settings start from the series'
 * recording rule, if there is one.
 */
class SeriesRecordingOptionsFactory(@JvmField val dependencies: Any?) {

    fun create(content: ContentData): SeriesRecordingOptions {
        val seriesId = content.seriesId
        val rule = RecordingManager.getSeriesRecording(seriesId)
        val channelIds = LinkedHashSet<String>()
        content.channelId()?.let { if (it.isNotEmpty()) channelIds.add(it) }
        rule?.let { channelIds.addAll(it.channelIds) }
        // The channels the series airs on from now; a series (no channel of its own) starts on all of them.
        val airings = if (seriesId.isNullOrEmpty()) emptyList() else fetchOptions(seriesId, true)
            .onErrorResumeNext(rx.Observable.empty()).toList().toBlocking().first().map { it.id }
        channelIds.addAll(airings)
        val channelManager = AppManager.bootstrap?.getEpgService()
        val channels = channelIds.map { id ->
            val channel = channelManager?.getChannel(id)
            val recordable = channel?.channelData?.is_recording_enabled ?: false
            // A new rule starts on the content's channel; an existing one keeps its channels.
            val selected = if (rule != null) rule.channelIds.contains(id) else id == content.channelId() || content.channelId().isNullOrEmpty()
            SeriesRecordingOptions.Channel(id, channel?.displayName ?: id, recordable, selected)
        }
        val previous = rule?.let {
            SeriesRecordingOptions.Settings(it.allowReruns, it.postRoll, HashSet(it.channelIds), it.acrossAllChannels)
        }
        return SeriesRecordingOptions(SeriesRecordingOptions.ChannelOptions(channels), previous)
    }

    /**
     * The channels a series can be recorded on: the channels of its airings from now on, as the
     * episode search finds them, one item per channel (with [upcomingOnly] false, airings of the
     * last week count too). Whether each channel allows recording comes from the guide.
     */
    fun fetchOptions(seriesId: String, upcomingOnly: Boolean): rx.Observable<SeriesRecordingOptions.Channel> {
        val request = com.symerex.client.connect.core.ondemand.SearchRequest()
        request.addRefType(com.symerex.client.connect.core.ondemand.SearchRequest.RefType.PROGRAM)
        request.addParam("series_id", seriesId, false)
        val from = com.symerex.client.util.TimeUtil.nowSeconds() - if (upcomingOnly) 0L else 604800L
        request.addParam("start_time", from.toString(), false)
        // Airings are programs: the search-details call returns them whole (search.json details only series and vod).
        request.setRegions((AppManager.dependencies as app.core.AppComponent).getRegionManager().getRegions())
        request.setPaging(0, 200)
        val channelManager = AppManager.bootstrap?.getEpgService()
        return AppManager.bootstrap!!.getOnDemandApi().searchDetails(request)
            .flatMapIterable { it.hits ?: emptyList() }
            .filter { it.result != null }
            .map { com.symerex.client.connect.core.datasources.ContentDataMapper.fromSearchResult(it.result) }
            .map { it.channelId() ?: "" }
            .filter { it.isNotEmpty() }
            .distinct()
            .map { id ->
                val channel = channelManager?.getChannel(id)
                SeriesRecordingOptions.Channel(id, channel?.displayName ?: id, channel?.channelData?.is_recording_enabled ?: false, false)
            }
    }
}
