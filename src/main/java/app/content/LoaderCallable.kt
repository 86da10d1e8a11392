/*
 * Runs one of five loading jobs chosen by kind, casting arg0 and arg1 to the types that job needs.
 * Each branch hands back an rx Single or Observable, so the caller gets the data by subscribing to
 * it. Kinds 0 through 3 pick fixed jobs, and any other kind, negative ones included, falls through
 * to the v5.3 recording-details request. If arg0 or arg1 does not match the kind, call throws a
 * ClassCastException.
 */
package app.content

import filters.EpisodeFilter
import app.playback.resolve.ProgramLookupMapper
import app.util.CoreUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.DataSourceCallback
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.models.SeriesRecordingModel2
import com.symerex.client.connect.core.networks.NetworkCache
import com.symerex.client.connect.core.networks.SwitchFunction
import com.symerex.client.connect.core.recording.LegacyRecordingLoader
import com.symerex.client.connect.core.recording.RecordingLoaderV53
import com.symerex.client.connect.core.recording.api.GuideRecordingApi
import com.symerex.client.rest.data.Recording
import rx.schedulers.Schedulers
import java.util.concurrent.Callable

class LoaderCallable(
    val kind: Int,
    val arg0: Any?,
    val arg1: Any?,
) : Callable<Any?> {
    @Throws(Exception::class)
    override fun call(): Any? = when (kind) {
        // Episode info for the item's episode, or the item itself when it has none.
        0 -> {
            val item = arg0 as SeriesRecordingModel2
            val filter = arg1 as EpisodeFilter
            val episode = item.episode
            if (episode != null) {
                // The filter is attached to the builder so the resulting model carries it.
                val builder = EpisodeInfoModel.Builder(episode).apply { setFilter(filter) }
                val model = EpisodeInfoModel(builder)
                rx.Single.just(model)
            } else {
                // Without an episode the recording item itself is emitted, so subscribers must
                // handle both EpisodeInfoModel and SeriesRecordingModel2.
                rx.Single.just(item)
            }
        }
        // Latest available episode of the series.
        1 -> {
            val model = arg0 as SeriesModel
            val item = arg1 as ContentData
            Logger2.getInstance().debug("d", "Fetching latest available episode.")
            // If loading the episode list fails, the error goes to a ProgramLookupMapper built
            // with the item, and the stream continues with the Observable it returns instead of
            // ending in error.
            CoreUtils.toObservable(model.getEpisodeList(false)).onErrorResumeNext(ProgramLookupMapper(1, item) as rx.functions.Func1<Throwable, rx.Observable<ContentData>>)
        }
        // Networks for the given ids: from the cache when all of them are there,
        // else loaded on the io scheduler.
        2 -> {
            val networkCache = arg0 as NetworkCache
            val cache = arg1 as List<*>
            // Duplicates dropped, order kept
            val ids = ArrayList(LinkedHashSet(cache))
            val cached = networkCache.filterNetworks(ids as List<String>)
            // A null result, or a count other than ids.size, triggers a load of every id rather
            // than a partial merge.
            if (cached != null && cached.size == ids.size) {
                rx.Single.just(cached)
            } else {
                // The load subscribes on the io scheduler, off the caller's thread.
                rx.Single.create(DataSourceCallback(2, networkCache, ids))
                    .map(SwitchFunction(0, networkCache, ids) as rx.functions.Func1<Any?, Any?>)
                    .subscribeOn(Schedulers.io())
            }
        }
        // Recordings of a program through the legacy loader.
        3 -> {
            val loader = arg0 as LegacyRecordingLoader
            val programId = arg1 as String
            loader.api.fetchProgramRecordings(programId)
        }
        // Recording details of a program through the v5.3 API.
        else -> {
            val loader = arg0 as RecordingLoaderV53
            val programId = arg1 as String
            val api: GuideRecordingApi = loader.api
            val accountId = api.accountId()
            val profileId = api.profileId()
            val recordings: rx.Single<Recording> =
                api.service.fetchRecordingDetailsByProgramIdV53(accountId, profileId, programId)
            recordings
        }
    }
}
