package com.symerex.client.connect.core.recording

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.models.LoadingStatus
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.TimeUtil
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The state of the manage recordings screens: the recorded and the scheduled recordings, split
 * into series, episodes and movies, and how the last load went. [refresh] reads the recordings
 * from the service again.
 */
class ManageRecordingsViewModel : ViewModel() {

    /** Recorded series (one item per series) and recorded movies. */
    class RecordedRecordings(@JvmField val series: List<ContentData>, @JvmField val movies: List<ContentData>)

    /** Scheduled series rules, single scheduled episodes and scheduled movies. */
    class ScheduledRecordings(
        @JvmField val series: List<ContentData>,
        @JvmField val episodes: List<ContentData>,
        @JvmField val movies: List<ContentData>
    )

    /** The scheduled recordings as the phone screens show them. */
    class ScheduledData(
        @JvmField val movies: List<ContentData>,
        @JvmField val series: List<ContentData>,
        @JvmField val individualEpisodes: List<ContentData>
    )

    /** Runs the load that failed again. */
    class RetryAction(@JvmField val action: functions.Action) : functions.Action0 {
        override fun call() {
            action.call()
        }
    }

    class LoadError(@JvmField val message: String?, @JvmField val retryAction: RetryAction)

    @JvmField val loadingStatus = MutableLiveData<LoadingStatus>()
    /** "in_progress" while the service is still gathering recordings, "error" after a failure. */
    @JvmField val fetchStatus = MutableLiveData<String>()
    @JvmField val loadError = MutableLiveData<LoadError?>()
    @JvmField val playbackEvent = MutableLiveData<Any>()
    @JvmField val recordedRecordings = MutableLiveData<RecordedRecordings>()
    @JvmField val scheduledRecordings = MutableLiveData<ScheduledRecordings>()
    @JvmField val scheduledData = MutableLiveData<ScheduledData>()
    /** True once the account's recording quota grew from none. */
    @JvmField val subscriptionUpgrade = MutableLiveData<Boolean>()

    private var subscription: Subscription? = null

    /** The recording time quota as the meter shows it; posted by [refreshQuota]. */
    @JvmField val quota = MutableLiveData<com.symerex.client.connect.mobile.recordings.MeterModel>()

    /** A change of the quota type (e.g. a downgrade from a fixed quota to none). */
    @JvmField val quotaChange = MutableLiveData<QuotaChangeEvent>()

    private var quotaSubscription: Subscription? = null

    /**
     * Reads the recording time quota; posts it to [quota], and posts a [QuotaChangeEvent] when
     * its type changed since the last read (the first read only sets the initial state).
     */
    fun refreshQuota() {
        quotaSubscription?.unsubscribe()
        quotaSubscription = RecordingManager.fetchQuota()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ usage ->
                val type = RecordingManager.getQuotaType()
                val previous = lastQuotaType
                lastQuotaType = type
                quota.value = com.symerex.client.connect.mobile.recordings.MeterModel(usage)
                if (previous == null) {
                    quotaChange.value = QuotaChangeEvent(QuotaChangeType.UNCHANGED, type, true, false)
                } else if (previous != type) {
                    val change = if (type.ordinal < previous.ordinal) QuotaChangeType.DOWNGRADE else QuotaChangeType.UPGRADE
                    quotaChange.value = QuotaChangeEvent(change, type, false, true)
                    if (change == QuotaChangeType.UPGRADE && previous == QuotaType.ZERO) {
                        subscriptionUpgrade.value = true
                    }
                }
            }, { error ->
                com.symerex.client.connect.core.log.Logger2.getInstance().warn(RecordingManager.TAG, "quota read failed: {}", error)
            })
    }

    /** Reads the recordings again and publishes them split by kind. */
    fun refresh() {
        subscription?.unsubscribe()
        loadingStatus.value = LoadingStatus.LOADING
        subscription = RecordingManager.fetchRecordings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ recordings ->
                publish(recordings)
                lastFetchTime = TimeUtil.now()
                loadingStatus.value = LoadingStatus.LOADED
            }, { error ->
                fetchStatus.value = "error"
                loadingStatus.value = LoadingStatus.FAILED
                loadError.value = LoadError(error.message, RetryAction(object : functions.Action {
                    override fun call() {
                        refresh()
                    }
                }))
            })
    }

    private fun publish(recordings: List<Recording>) {
        val recorded = recordings.filter { RecordingUtils.isRecorded(it) || RecordingUtils.isInProgress(it) }
        val scheduled = recordings.filter { !RecordingUtils.isRecorded(it) && !RecordingUtils.isInProgress(it) && !RecordingUtils.isFailed(it) }
        val scheduledSeriesIds = RecordingManager.recordingCache.seriesRecordings().mapNotNull { it.series_id }.toSet()

        val recordedSeries = recorded.filter { !it.series_id.isNullOrEmpty() }.distinctBy { it.series_id }.map { ContentDataMapper.fromRecording(it) }
        val recordedMovies = recorded.filter { it.series_id.isNullOrEmpty() }.map { ContentDataMapper.fromRecording(it) }
        recordedRecordings.value = RecordedRecordings(recordedSeries, recordedMovies)

        val series = scheduled.filter { it.series_id != null && scheduledSeriesIds.contains(it.series_id) }
            .distinctBy { it.series_id }.map { ContentDataMapper.fromRecording(it) }
        val episodes = scheduled.filter { !it.series_id.isNullOrEmpty() && !scheduledSeriesIds.contains(it.series_id) }
            .map { ContentDataMapper.fromRecording(it) }
        val movies = scheduled.filter { it.series_id.isNullOrEmpty() }.map { ContentDataMapper.fromRecording(it) }
        scheduledRecordings.value = ScheduledRecordings(series, episodes, movies)
        scheduledData.value = ScheduledData(movies, series, episodes)
    }

    override fun onCleared() {
        subscription?.unsubscribe()
        subscription = null
        quotaSubscription?.unsubscribe()
        quotaSubscription = null
    }

    companion object {
        /** When the recordings were last read, and last refreshed on request. */
        @JvmField
        var lastFetchTime: Long = 0

        @JvmField
        var lastRefreshTime: Long = 0

        /** The quota type read last, to tell a change; null before the first read. */
        @JvmField
        var lastQuotaType: QuotaType? = null
    }
}
