/*
 * Serves as one LiveData observer for four different screens, picking its behaviour from the kind
 * passed at construction: 0 rebuilds the scheduled recordings rows, 1 starts a search for a set of
 * ids on the featured screen, 2 shows a quota downgrade dialog on the TV controller, and any other
 * value handles a movie details load result. Each branch casts both the stored fragment and the
 * received value to the types it needs, so kind must match the fragment and the LiveData it
 * observes or a ClassCastException is thrown.
 */
package recordings

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import alert.AlertBuilderFactory

import app.recording.details.MovieDetailsFragment
import app.recording.details.RecordingDetailsCancelListener

import app.tiles2.TemplateTileList

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.PlaybackTask
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.models.PlaybackSession
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.recording.QuotaChangeEvent
import com.symerex.client.connect.core.recording.QuotaChangeType
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.connect.mobile.recordings.screens.ScheduledFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.mobile.tablet.FeaturedSubscriber
import com.symerex.client.connect.tv.DismissListener
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R

import alert.ErrorAlert

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

import loaders.ContentDetailsLoader
import loaders.ErrorHandler
import loaders.SuccessHandler

import rxschedulers.RxSchedulers

import schedulers.SchedulerProvider

import workers.WorkerSchedulers

class FragmentDataObserver(val fragment: Fragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(obj1: Any?) {
        when (kind) {
            0 -> {
                val scheduledFragment = fragment as ScheduledFragment
                val scheduledData = obj1 as ManageRecordingsViewModel.ScheduledData
                scheduledFragment.log("ScheduledDataUpdated: $scheduledData")
                // Nothing is rebuilt while the fragment has no adapter.
                scheduledFragment.adapter?.also { sec ->
                    val rows = sec.rows
                    // Rows are cleared and the adapter notified before the emptiness check, so old
                    // rows disappear even when the new data is empty.
                    rows.clear()
                    sec.adapter?.notifyDataSetChanged()
                    // Rows are shown when any of the three lists has entries; all three rows are
                    // then added, in the order series, individual episodes, movies, even if one of
                    // them is empty.
                    if (!scheduledData.movies.isEmpty() || !scheduledData.series.isEmpty() || !scheduledData.individualEpisodes.isEmpty()) {
                        sec.emptyView.visibility = View.GONE
                        rows.clear()
                        val series = scheduledData.series
                        scheduledFragment.log("Show Scheduled Series")
                        val seriesRow = scheduledFragment.run {
                            val title = dictionary.getString(R.string.shows)
                            // The row is created with the shows string but its displayed
                            // currentTitle is then replaced by the scheduled series title.
                            TemplateTileList(title, "", "", series, "poster_horizontal")
                        }.apply {
                            currentTitle = scheduledFragment.dictionary.getString(R.string.manage_recordings_scheduled_series_title)
                        }
                        sec.addRow(seriesRow, "scheduled_series")
                        val episodes = scheduledData.individualEpisodes
                        scheduledFragment.log("Show Scheduled Individual Episodes")
                        val episodeRow = scheduledFragment
                                .run {
                                    val title = dictionary.getString(R.string.manage_recordings_scheduled_episodes_title)
                                    TemplateTileList(title,
                                            "",
                                            "",
                                            episodes,
                                            "poster_horizontal")
                                }.apply {
                                    currentTitle = scheduledFragment.dictionary.getString(R.string.manage_recordings_scheduled_episodes_title)
                                }
                        sec.addRow(episodeRow, "scheduled_individual")
                        val movies = scheduledData.movies
                        scheduledFragment.log("Show Scheduled Movies")
                        val movieRow = scheduledFragment
                                .run {
                                    val title = dictionary.getString(R.string.movies)
                                    TemplateTileList(title,
                                            "",
                                            "",
                                            movies,
                                            "poster_horizontal")
                                }.apply {
                                    currentTitle = scheduledFragment.dictionary.getString(R.string.manage_recordings_scheduled_movies_title)
                                }
                        sec.addRow(movieRow, "scheduled_movies")
                        // A single notify follows all three additions.
                        sec.adapter?.notifyDataSetChanged()
                    } else {
                        sec.showEmptyState()
                    }
                }
            }
            1 -> {
                val fragment = this.fragment as FeaturedFragment
                val obj = obj1 as HashSet<String>?
                if (fragment.recyclerView != null && StringUtils.hasItems(obj)) {
                    // The layout manager's saved state is kept in scrollPosition before the search
                    // starts; the !! requires a layout manager to be attached.
                    fragment.scrollPosition = fragment.recyclerView.layoutManager!!.onSaveInstanceState()
                    val strings = obj!!.toTypedArray()
                    // A new search starts only when there is no subscription or the previous one
                    // is disposed, so an update arriving mid-search is dropped rather than queued.
                    if (fragment.subscription == null || fragment.subscription.isDisposed) {
                        fragment.loadingView.visibility = View.VISIBLE
                        fragment.loading = false
                        // Results are delivered on the main thread to FeaturedSubscriber, and the
                        // PlaybackTask passed to doOnTerminate runs on both completion and error.
                        fragment.subscription = fragment.repository.search(*strings)
                                .observeOn(RxSchedulers.mainThread())
                                .doOnTerminate(PlaybackTask(fragment, 11))
                                .subscribe(FeaturedSubscriber(fragment))
                    }
                }
            }
            2 -> {
                val controller = this.fragment as TvController
                val quotaChange = obj1 as QuotaChangeEvent
                val quotaType = quotaChange.quotaType
                val nav = controller.navigator
                val currentFrag = nav.current
                val isNavigator = currentFrag is ManageRecordingFragment
                // The dialog needs shouldShow and a DOWNGRADE, plus either ManageRecordingFragment
                // being current or a ZERO quota; e.g. a downgrade to a non-ZERO quota while
                // another screen is current shows nothing.
                if (quotaChange.shouldShow && (quotaChange.changeType === QuotaChangeType.DOWNGRADE
                                && (isNavigator || quotaType === QuotaType.ZERO))) {
                    // A ZERO quota gets the no-subscription message; any other downgrade gets the
                    // new-subscription message.
                    val messageRes = if (quotaType === QuotaType.ZERO) {
                        R.string.no_ndvr_subscription_downgrade_detected
                    } else {
                        R.string.new_ndvr_subscription_downgrade_detected
                    }
                    AlertBuilderFactory.DialogConfigBuilder().run {
                        message = controller.dictionary.getString(messageRes)
                        cancelable = true
                        // The listener receives whether the manage-recording screen was current
                        // when the dialog was built.
                        dismissHandler = DismissListener(controller, isNavigator)
                        show()
                    }
                }
            }
            else -> run {
                val fragment = this.fragment as MovieDetailsFragment
                // A null result skips the whole branch, including the onDetailsLoaded call at its
                // end.
                val loaderData = obj1 as ContentDetailsLoader.DetailsResult?
                if (loaderData != null) {
                    // Branches follow the DataRequestStatus ordinal
                    when ((loaderData.status as DataRequestStatus).ordinal) {
                        0 -> {
                            fragment.content = loaderData.data as ContentData
                            // Empty content only reveals the no-results view and leaves
                            // rowPresenter and currentContent unchanged.
                            if ((fragment.content!!.isEmpty))
                                fragment.view!!.findViewById<View>(R.id.details_no_results).visibility =
                                        View.VISIBLE
                            else {
                                // Row 0 is replaced with a model built from the content at the
                                // fragment's selectedIndex.
                                fragment.rowPresenter.set(0, MovieInfoModel(fragment.run {
                                    MovieInfoModel.Builder(content!!).apply {
                                        position = selectedIndex
                                    }
                                }))
                                fragment.currentContent = fragment.content
                            }
                            // The further details request runs whether or not the content was
                            // empty; it is subscribed on the io scheduler and observed on the main
                            // thread, with success and error routed to handlers bound to the same
                            // loader.
                            val loader = fragment.detailsLoader
                            val contentData = fragment.content!!
                            val detailsRequest = PlaybackSession().loadDetails(contentData)
                                    .subscribeOn(WorkerSchedulers.io)
                                    .observeOn(SchedulerProvider.mainThread())
                            val observer = ConsumerSingleObserver(SuccessHandler(loader), ErrorHandler(loader))
                            detailsRequest.subscribe(observer)
                            // The observer is stored on the loader after subscribing, so the
                            // loader holds a reference to the running subscription.
                            loader.detailsObserver = observer
                            // Content info logging happens only when a content cache is present,
                            // and the id and type are logged only when the fragment has arguments.
                            if (fragment.contentCache != null) {
                                Logger2.instance().contentInfo.updateContentData(fragment.content)
                                if (fragment.arguments != null) {
                                    val id = fragment.arguments?.getString("recordingid")
                                    // Type stays empty unless the content is an individual
                                    // recording ("recording") or the recordingtype argument equals
                                    // "catchup"; the recording check wins when both hold.
                                    var type = ""
                                    if (fragment.contentType ===
                                            ContentData.Type.INDIVIDUAL_RECORDING) {
                                        type = "recording"
                                    } else if ("catchup" ==
                                            fragment.arguments?.getString("recordingtype")) {
                                        type = "catchup"
                                    }
                                    Logger2.instance().contentInfo.update(id, false, type)
                                }
                            }
                        }
                        1 -> fragment.showError("b" + ": no network available")
                        // The error text appends the loader's error, and cancelling the alert goes
                        // to a RecordingDetailsCancelListener for this fragment.
                        2 -> ErrorAlert.ErrorAlertBuilder("b" + ": get details error: " + (loaderData.error as Throwable?)).apply {
                            setCancelListener(RecordingDetailsCancelListener(fragment))
                            setContext(fragment.context)
                            show()
                        }
                    }
                    (fragment.hostController as TvController).onDetailsLoaded()
                }
            }
        }
    }
}
