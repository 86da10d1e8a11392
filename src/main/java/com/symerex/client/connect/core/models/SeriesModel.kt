/*
 * Loads a series and its episodes for a series id and region and turns them into ContentData for
 * views. getSeriesDetails zips the series data from CombinedSeriesSource with all recorded
 * seasons. getEpisodeList merges a time-bounded episode search with the series recordings and
 * removes duplicates. The companion's getEpisodesFrom builds the series from a SearchRepository
 * lookup. RxJava 1 sources are bridged so each method returns an RxJava 3 Single; seriesId and
 * region are fixed at construction and shared by every instance method.
 */
package com.symerex.client.connect.core.models

import androidx.media3.exoplayer.h0_2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.DataSourceCallback
import com.symerex.client.connect.core.datasources.EpisodeProvider
import com.symerex.client.connect.core.datasources.MappingFunction
import com.symerex.client.connect.core.epg.EpgCallbackAdapter
import com.symerex.client.connect.core.epg.EpgConfig
import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.util.TimeUtil
import app.core.AppComponent
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import app.launch.StepFunction
import sorting.ItemComparator
import handlers.ResultHandlers
import app.util.CoreUtils

/**
 * This class is responsible for fetching episodes for a particular Series ID and
 * mapping the episodes to the data objects used by views and pagers
 */
open class SeriesModel {

    @JvmField
    val region: String
    @JvmField
    val seriesId: String
    /**
     * Null when the model is built from a bare series id. The ContentData constructor sets it only
     * after checking that the type is SERIES, and it can also be assigned directly.
     */
    @JvmField
    var content: ContentData? = null

    /** The series content, as the details screens name it. */
    val contentData: ContentData?
        get() = content

    constructor(seriesId: String, region: String) {
        this.seriesId = seriesId
        this.region = region
    }

    /**
     * Delegates first, so seriesId and region are set before the type check. A non-series content
     * throws IllegalArgumentException and is never stored.
     */
    constructor(content: ContentData, region: String) : this(content.id, region) {

        if (ContentData.Type.SERIES != content.type) {
            throw IllegalArgumentException("Must be initialized with a valid series!")
        }

        this.content = content
    }

    /**
     * Subclasses may override this. The default returns hashCode(), which is identity-based unless
     * a subclass overrides hashCode.
     */
    open fun computeHash(): Int = hashCode()

    /**
     * Get the series content details for the current selected series ID and region
     *
     * @param showContentAvailableOnly Show content only available to the user
     */
    fun getSeriesDetails(showContentAvailableOnly: Boolean): Single<ContentData> {

        // The series query and id come from the CombinedSeriesSource built for this id, region and
        // availability flag, and they feed the episode provider and the callback below.
        val combinedSeriesSource =
            CombinedSeriesSource(seriesId, region, showContentAvailableOnly)
        val seriesSource = combinedSeriesSource.seriesSource
        val episodeProvider = EpisodeProvider(seriesSource.query)
        val seriesCallback = DataSourceCallback(0, episodeProvider, seriesSource.seriesId)

        // zip waits for both the series callback and loadAllSeasons and fails if either one fails.
        // The !! throws NullPointerException if toV3Single returns null. The zipped result then
        // passes through two flatMap stages before the series ContentData is emitted.
        return CoreUtils.toV3Single(
            rx.Single.zip(
                rx.Single.create(seriesCallback).map(MappingFunction(seriesSource, 8) as rx.functions.Func1<Any, SeasonEpisodes>),
                combinedSeriesSource.recordingSource.loadAllSeasons(),
                ResultHandlers(combinedSeriesSource, 9)
            )
        )!!.flatMap(EpgCallbackAdapter(1) as Function<Any?, SingleSource<Any?>>)
            .flatMap(h0_2(1) as Function<Any?, SingleSource<ContentData>>)
    }

    /**
     * Get all the episodes into a List for the provided series ID and region,
     * merged with the recordings of the series
     *
     * @param showContentAvailableOnly Show content only available to the user
     */
    fun getEpisodeList(showContentAvailableOnly: Boolean): Single<ContentData> {

        // start_time below is this value minus the EPG cache max age; for example, timeStart
        // 1,000,000 and cacheMaxAge 300,000 give "700000". Calls within the same rounding step
        // produce the same start_time.
        val timeStart = TimeUtil.roundDownToMinutes(5, TimeUtil.currentTimeMillis())
        val timeSlice = EpgConfig.getInstance().cacheMaxAge

        val searchDataSourceFactory = ContentDataSourceFactory.create(
            ContentDataSource.Type.EPISODE
        )

        val episodeRequest = searchDataSourceFactory.createRequest() as SearchRequest
        with(episodeRequest) {
            // The episode request is never cached. Vending items are added only when
            // showContentAvailableOnly is true.
            cacheable = false
            addParam(
                "series_id",
                this@SeriesModel.seriesId,
                false
            )
            addParam(
                "start_time",
                (timeStart - timeSlice).toString(),
                false
            )
            setRegions(this@SeriesModel.region)
            addParam("timeslice", timeSlice.toString(), false)
            if (showContentAvailableOnly)
                setVendingItems(CoreUtils.getVendingItems())
        }

        // Errors from the episode search are handed to the function given to onErrorResumeNext,
        // and the source it returns takes the failed one's place in the merge.
        val episodesSource =
            RxJavaInterop.toV3Observable(searchDataSourceFactory.load(episodeRequest)).onErrorResumeNext(
                EpgCallbackAdapter(2) as Function<Throwable, ObservableSource<ContentData>>
            )

        val recordingIds = RecordingUtils.getSeriesRecordingIds(seriesId)
        // The episode search and the series recordings run together, with recordings on the io
        // scheduler. toList waits for both to complete, and the collected list is then flattened
        // back into single items.
        val episodes = Observable.merge(
            episodesSource,
            RxJavaInterop.toV3Observable(RecordingManager.getRecordings(recordingIds))
                .subscribeOn(Schedulers.io())
        ).toList()
            .flattenAsObservable(h0_2(2) as Function<Any?, Iterable<ContentData>>)

        // distinct drops any item that equals, by equals and hashCode, one seen earlier, keeping
        // first-arrival order. The list is then mapped into the resulting ContentData.
        val episodeList = episodes.distinct(
        ).toList()

        return episodeList.map(
            StepFunction(seriesId, 2) as Function<Any?, ContentData>
        )
    }


    companion object {

        @JvmField
        val SHARED_LIMITER = ItemComparator(9)

        /**
         * Looks the series up in the given repository, expands it with SeriesDetailsMapper and
         * maps the outcome. singleOrError fails with NoSuchElementException when no item arrives
         * and with IllegalArgumentException when more than one does.
         */
        @JvmStatic
        fun getEpisodesFrom(
            onDemand: SearchRepository,
            seriesId: String
        ): Single<ContentData> {

            val searchEpisodesSource =
                RxJavaInterop.toV3Observable(onDemand.getSeriesById(seriesId))
                    .flatMap(SeriesDetailsMapper(onDemand, seriesId) as Function<Any?, ObservableSource<Any?>>)
                    .map(ClearFieldsDismissListener(seriesId, 1) as Function<Any?, ContentData>)
            return searchEpisodesSource.singleOrError()
        }

        /** The series with its episodes, as [getEpisodesFrom] loads it. */
        @JvmStatic
        fun loadSeries(onDemand: SearchRepository, seriesId: String): Single<ContentData> =
            getEpisodesFrom(onDemand, seriesId)

        /**
         * Same as getEpisodesFrom, but uses the repository from AppManager.bootstrap.
         */
        @JvmStatic
        fun getEpisodesById(seriesId: String): Single<ContentData> =
            getEpisodesFrom(AppManager.bootstrap.onDemand, seriesId)
    }
}
