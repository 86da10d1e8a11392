package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.rest.data.ProgramData
import rx.Single

/**
 * Reads, from the aggregator's recording service, the upcoming episodes that the active profile's
 * series recordings will record.
 */
class ScheduledEpisodeLoader {

    /**
     * The upcoming episodes of the series, in the order the service gives them. With
     * [excludeRepeats], only new episodes are kept (a rerun is not recorded).
     */
    fun loadUpcomingEpisodes(seriesId: String, excludeRepeats: Boolean): Single<List<ProgramData>> {
        return Single.defer {
            val recordingApi = RecordingManager.api
            AppManager.restConnector().getNewService(AggregatorAPI::class.java)
                .getScheduledSeriesRecordingEpisodes(recordingApi.profileId(), recordingApi.session.getAuthHeader(), seriesId, null)
        }.map { response ->
            val episodes = response.episodes ?: emptyList()
            if (excludeRepeats) episodes.filter { it.is_new } else episodes
        }
    }
}
