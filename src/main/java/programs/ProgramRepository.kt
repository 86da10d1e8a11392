package programs

import com.symerex.client.connect.core.epg.EpgChannelManager
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ProgramData
import rx.Observable

/** The programs of the guide's channels by time, from the guide service. */
class ProgramRepository(private val guideApi: GuideAPI, private val channelManager: EpgChannelManager) {

    /**
     * The programs of the guide's channels that air between [start] and [end] (seconds). The
     * channels are asked for in groups, so no request names too many of them.
     */
    fun programsBetween(start: Long, end: Long): Observable<List<ProgramData>> {
        val ids = channelManager.getChannelList().mapNotNull { it.channelId }.filter { it.isNotEmpty() }
        if (ids.isEmpty() || end <= start) {
            return Observable.just(emptyList())
        }
        val requests = ids.chunked(CHANNELS_PER_REQUEST).map { group ->
            guideApi.getPrograms(REQUEST_NAME, group.joinToString(","), null, start, end - start)
                .map { response -> response.programs ?: emptyList() }
        }
        return Observable.merge(requests)
            .collect({ ArrayList<ProgramData>() }, { all, page -> all.addAll(page) })
            .map { all -> all as List<ProgramData> }
    }

    companion object {
        private const val CHANNELS_PER_REQUEST = 50
        private const val REQUEST_NAME = "filtered_live_programs"
    }
}
