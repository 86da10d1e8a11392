/*
 * Adapts one object to many callback interfaces from RxJava 1 and 3, leanback, media3, androidx
 * input and the app's own listeners, so a single class can be passed wherever any of those
 * callbacks is wanted. Each instance holds a target and a branch number, both fixed at
 * construction. Every override casts target to the type its case expects. Where a method serves
 * several cases, branch picks the case. Some overrides ignore branch and rely only on the cast or
 * an is-check on target. A target of the wrong type for its branch fails with ClassCastException
 * only when the callback fires, not when the listener is built.
 */
package com.symerex.client.connect.core

import com.symerex.client.connect.core.log.Logger2
import actions.ActionClickListener
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TimingLogger
import android.view.View
import android.view.inputmethod.InputContentInfo

import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.SpeechRecognitionCallback
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import rx.Notification

import results.ContentResult
import binders.ContentRowBinder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.ChannelRepository
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.epg.EpgDiffLoader
import com.symerex.client.connect.core.log.LogManager
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.IPChecker
import tvgrid.GridLoaderAction
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.login.tasks.LiteUXModeCheckTask
import com.symerex.client.connect.core.models.ContentCollection
import com.symerex.client.connect.core.models.ContentPage
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.models.PageCombiner
import com.symerex.client.connect.core.models.RowListModel
import com.symerex.client.connect.core.models.SeriesRecordingModel2
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.ott.OttContentCache
import com.symerex.client.connect.core.profile.ProfileManager2
import com.symerex.client.connect.core.search.SearchModel
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.mobile.ActivitySubscriber
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.mobile.menu.MenuAdapter
import com.symerex.client.connect.mobile.menu.MenuPresenter
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.mobile.vidselection.VideoSelectionAdapter
import com.symerex.client.connect.tv.LoadingIndicator
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.search.SearchFragment
import com.symerex.client.rest.RestUtil
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import com.symerex.visualseek.MobiVisualSeek
import configsupport.ClientConfigFiles
import details.RecommendationsLoader
import diagnostics.DiagnosticCodeBuilder
import alert.AlertModel
import android.content.DialogInterface
import dialogs.DialogState
import epggrid.GridSchedule
import epggrid.GridUpdater
import feed.FeedLoader
import feed.FeedPageResult
import filters.ContentFilter
import listing.ListingFragment
import listing.SectionItem
import lists.ItemListHolder
import mediasession.PlaybackSession
import mediasession.SessionCallbacks
import observers.ValueObserver
import overlays.OverlayManager
import alert.ErrorAlert
import app.core.AppComponent
import playbackui.PlayerOverlay
import profiles.ProfilePicker
import recordings.RecordingRow
import recordings.RecordingsFragment
import recordings.RecordingsPager
import app.media.url.ContentUtil
import rows.ContentRow
import rows.Row
import rows.RowItem
import app.series.RecordedSeriesFragment
import scheduled.RetryRefreshListener
import app.series.ScheduledSeriesFragment
import screens.Screen
import app.playback.PlaybackSessionModel
import sorting.RowComparator
import tasks.SelectionTask
import tvdetails.ContentDetailsFragment
import tvgrid.GridFragment
import tvgrid.GridRowLoader
import tvguide.GuideController
import tvplayer.PlayerState

import java.util.Collections

import org.json.JSONException
import org.json.JSONObject

/**
 * Shared callback that dispatches to one of several behaviours, chosen by [branch],
 * acting on [target].
 */
class ClearFieldsDismissListener(
    @JvmField val target: Any?,
    @JvmField val branch: Int
) : io.reactivex.rxjava3.functions.Consumer<Any?>, rx.functions.Action1<Any?>, io.reactivex.rxjava3.functions.Function<Any?, Any?>, InputConnectionCompat.OnCommitContentListener, ListenerSet.Event<Any?>,
    rx.functions.Func2<Any?, Any?, Any?>, CompletableOnSubscribe, ErrorAlert.OnErrorListener, DialogInterface.OnShowListener,
    MenuAdapter.Listener, VideoSelectionAdapter.Listener, OverlayManager.Listener, io.reactivex.rxjava3.functions.BiConsumer<Any?, Any?>,
    ActionClickListener, SpeechRecognitionCallback, MobiVisualSeek.Listener {

  /**
   * Handles a leanback action button on a card. For a BaseInlinePresenter target, ids 1 and 3 are
   * handled and the method then returns, so the guide path below never runs for that target. Any
   * other target must be a GuideController, where ids 1, 2 and 3 lead to watch, record and
   * closeActions. In both paths any other id does nothing.
   */
  override fun onActionClicked(action: androidx.leanback.widget.Action, data: ContentData) {
    // Kind 27: the buttons of an inline card (BaseInlinePresenter); watch plays, close clears.
    if (target is listeners.BaseInlinePresenter) {
      if (action.id == 1L) {
        target.onCardClicked(data)
      } else if (action.id == 3L) {
        target.onCardCleared()
      }
      return
    }
    // This cast throws ClassCastException for a target that is neither a BaseInlinePresenter nor a
    // GuideController.
    val controller = target as GuideController
    val actionId = action.id
    if (actionId == 1L) {
      controller.watch(data)
    } else if (actionId == 2L) {
      controller.record(data)
    } else if (actionId == 3L) {
      controller.closeActions()
    }
  }

  /**
   * Starts the search fragment's speech recognizer through startActivityForResult. This happens
   * only when the inner search fragment exists and is added. A missing recognizer activity or a
   * detached fragment is logged as a warning instead of being thrown.
   */
  override fun recognizeSpeech() {
    val fragment = target as SearchFragment
    LogManager.getInstance().debug("SearchFragment", "recognizeSpeech()")
    try {
      val searchSupportFragment = fragment.searchSupportFragment
      if (searchSupportFragment != null && searchSupportFragment.isAdded) {
        // The property is read a second time here; the non-null check just above is what makes the
        // !! hold.
        fragment.startActivityForResult(fragment.searchSupportFragment!!.recognizerIntent, 16)
      }
    } catch (exception: ActivityNotFoundException) {
      Log.w("SearchFragment", "Cannot find activity for speech recognizer : {}", exception)
    } catch (exception: IllegalStateException) {
      Log.w("SearchFragment", "SearchFragment might be detached before start recognizerIntent : {}", exception)
    }
  }

  /**
   * Receives one page of grid items and appends it to the loader's item list, then builds only the
   * rows the rows adapter does not have yet. A null result counts as an empty page. Example with
   * perRow 5 and 12 items: while paging is incomplete, rowCount = 12 / 5 = 2, so items 10 and 11
   * wait. Once paging is complete, (12 + 4) / 5 = 3 rows are built.
   */
  override fun accept(result: Any?, error: Any?) {
    val loader = target as GridRowLoader
    val newItems = (result as List<Any?>?).orEmpty()
    val items = loader.items
    // items is the loader's own list, so pages accumulate across calls, and the row build below
    // always reads the full list.
    items.addAll(newItems)
    // perRow is read from GridFragment through the class, not from this loader, so every loader
    // uses the same value.
    val perRow = GridFragment.itemsPerRow
    val rowsAdapter = loader.rowsAdapter
    var row = rowsAdapter.size()
    // A partly filled last row is only shown once paging is complete
    val rowCount = (if (loader.paging.isComplete()) items.size + perRow - 1 else items.size) / perRow
    // The loop starts at the index from rowsAdapter.size(), so lower rows are never rebuilt. Row r
    // takes items r*perRow up to min(size, (r+1)*perRow); for example, row 2 takes items 10 and 11
    // of 12.
    while (row < rowCount) {
      // Each new row gets its own ArrayObjectAdapter with the loader's presenter. It is wrapped in
      // a ListRow and inserted at index row, which is always the current end of rowsAdapter
      // because rows are added in order.
      val rowAdapter = ArrayObjectAdapter(loader.presenter)
      val size = items.size
      val next = row + 1
      rowAdapter.addAll(0, items.subList(row * perRow, Math.min(size, perRow * next)))
      rowsAdapter.add(row, ListRow(rowAdapter))
      row = next
    }
    // With subscribeOn the main thread, the action is scheduled there rather than run inline. The
    // returned Disposable is not kept, so this work cannot be cancelled from here.
    val action = GridLoaderAction(loader, 4)
    // Runs LoginActions for this loader as a completable subscribed on the main thread.
    Completable.fromAction(action).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
  }

  /**
   * Maps one value for an Rx function, chosen by branch. Branch 0 pairs a loaded page with its
   * FeedLoader. Branch 1 takes the first item of a series lookup. Every other branch turns a
   * client config JsonObject into an org.json JSONObject.
   */
  override fun apply(value: Any?): Any? {
    when (branch) {
      0 -> {
        val loader = target as FeedLoader
        val page = value as ContentPage
        return FeedPageResult(loader, page)
      }
      1 -> {
        val seriesId = target as String
        val response = value as ContentResult
        // When hasItems is false this throws instead of returning. Inside an Rx operator that
        // becomes an error on the stream, and the series id is part of its message.
        if (!StringUtils.hasItems(response.items)) {
          throw IllegalStateException("No Series available for series id: " + seriesId)
        }
        // Only the first item of the result is used; any further items are dropped.
        return response.items[0] as ContentData
      }
      else -> {
        val context = target as Context
        val clientConfig = value as JsonObject?
        val tag = ClientConfigFiles.TAG
        if (clientConfig != null) {
          // The config goes from JsonObject through Gson to a string, and then into a JSONObject.
          val rawJson = Gson().toJson(clientConfig)
          try {
            val config = JSONObject(rawJson)
            // The raw string is saved only after JSONObject has parsed it, so text that fails to
            // parse is never written. Mode 0 is Context.MODE_PRIVATE, and apply() writes in the
            // background.
            context.getSharedPreferences("saved_client_config", 0).edit()
                .putString("client_config_raw_json", rawJson).apply()
            LogManager.getInstance().info(tag, "Client config loaded and converted to JSON.")
            return config
          } catch (exception: JSONException) {
            LogManager.getInstance().error(tag, "Error parsing remote Client Config, error: {}", exception.toString())
          }
        }
        // Both a null input and a parse failure end here with null, so a caller cannot tell the
        // two apart.
        return null
      }
    }
  }

  /**
   * OverlayManager.current is cleared before close() runs, so the overlay manager already reports
   * no current overlay while the screen closes.
   */
  override fun onDismissed() {
    val screen: Screen = target as TvNavigator.OverlayScreen
    OverlayManager.current = null
    screen.close()
  }

  /**
   * Completable source that does no emitting itself: the emitter is handed to
   * IPChecker.checkConnection along with the checker, and completion or error depends on that
   * call.
   */
  override fun subscribe(emitter: CompletableEmitter) {
    IPChecker.checkConnection(target as IPChecker, emitter)
  }

  /**
   * Rx 1 Action1 with one use per branch value. Any branch not listed, including 22 and up and
   * negative values, falls to the ValueObserver case at the end.
   */
  override fun call(value: Any?) {
    when (branch) {
      0 -> {
        // Fills in a missing channel on a search hit by looking up the program's channel id in the
        // EPG for this mode. A hit that already has a channel is left as it is. A failed lookup
        // leaves the channel null.
        val mode = target as EpgDmaManager.EpgDmaMode
        val details = value as SearchHitDetails
        if (details.result.channel == null) {
          val entry = AppManager.epg.getChannels().findChannel(details.result.program.channel_id, mode)
          details.result.channel = entry?.channel
        }
      }
      1 -> {
        // Merges a newly synced channel list into the repository's current list. When isNotEmpty
        // is false, the merge and the cache write are skipped, but the old list is still
        // republished. Subscribers therefore get a notification either way, and the loading flag
        // is cleared first.
        val repository = target as ChannelRepository
        val channels = value as List<ChannelData>
        repository.setLoading(false)
        var merged: List<ChannelData> = repository.channels
        if (StringUtils.isNotEmpty(channels)) {
          merged = repository.merger.merge(merged, channels) as List<ChannelData>
          LogManager.getInstance().debug("e0", "Channels count: {}. Merged count {}.", channels.size, merged.size)
          repository.cacheChannels(merged)
        }
        LogManager.getInstance().debug("e0", "getSyncedChannelsFromRegion: sendChannelsToSubscribers()")
        // Both subjects are fed while holding the repository lock, so other code that takes the
        // same lock cannot run between the two emissions.
        synchronized(repository.lock) {
          repository.channelsSubject.onNext(merged)
          repository.syncedChannelsSubject.onNext(merged)
        }
      }
      2 -> {
        val viewport = target as EpgDiffLoader
        val error = value as Throwable
        val message = "Viewport subject failed! " + error.toString()
        viewport.logger.error("EPG_Viewport", message)
      }
      3 -> {
        // Applies a loaded schedule in a fixed order. The listener is told the grid was reset, the
        // focus-up view is restored, the schedule is delivered, and then the pending-update flag
        // is cleared. The listener therefore sees a reset grid before data arrives, and the
        // listener must be a GuideController for both casts.
        val task = target as GridUpdater.UpdateTask
        val schedule = value as GridSchedule
        val updater = task.`this$0`
        val listener = updater.listener
        val grid = updater.grid
        (listener as GuideController).onGridReset(grid)
        updater.grid.setFocusUpView(updater.focusUpView)
        val currentGrid = updater.grid
        (updater.listener as GuideController).onScheduleLoaded(currentGrid, schedule)
        updater.grid.setPendingUpdate(false)
      }
      4 -> {
        // Handles a player error. The old player subscription is dropped first, so no further
        // events come from it. With a current player, SessionCallbacks receives the error only
        // after observePlayerStop terminates. Without one, the error goes straight to the error
        // handler. sessionState.reset() runs as soon as subscribe returns, which may be before the
        // stop finishes.
        val manager = target as PlaybackSession
        val error = value as Throwable?
        LogManager.getInstance().warn("MediaSession", "Got error {} current player {}", error, manager.currentPlayer)
        error?.printStackTrace()
        val subscription = manager.playerSubscription
        if (subscription != null) {
          subscription.unsubscribe()
          manager.playerSubscription = null
        }
        val player = manager.currentPlayer
        if (player != null) {
          manager.observePlayerStop(player).doAfterTerminate(SessionCallbacks(0, manager, error)).subscribe()
        } else {
          manager.errorHandler.onPlaybackError(error)
        }
        manager.sessionState.reset()
      }
      5 -> {
        val model = target as MovieInfoModel
        LogManager.getInstance().error("MovieInfoModel", "Could not load movie for refId {}", model.refId)
      }
      6 -> {
        // Items that ContentFilter.matches accepts go to loadedItems, and all others go to
        // pendingItems, so every item lands in exactly one list.
        val buckets: ContentCollection = target as ContentCollection
        val data = value as ContentData
        if (ContentFilter.matches(data)) {
          buckets.loadedItems.add(data)
        } else {
          buckets.pendingItems.add(data)
        }
      }
      // Replaces the holder's list with the emitted list as it is. A value that is not a List
      // fails at this cast.
      7 -> (target as ItemListHolder).items = value as List<Any?>
      8 -> {
        val model = target as ProfileManager2
        val error = value as Throwable
        LogManager.getInstance().debug("NET003DEBUG", "ProfileImageModel.loadAvatarImages error: {}", error)
        // An avatar load error ends with false on refreshSubject, so subscribers to that subject
        // see the refresh end.
        model.refreshSubject.onNext(false)
      }
      9 -> {
        val model = target as SearchModel
        val error = value as Throwable
        // When callback is null the failure is not passed on anywhere.
        model.callback?.onSearchFailed(error)
      }
      10 -> {
        // On an error, the activity's subscription is disposed and its field set to null, so later
        // null checks on it see no active subscription.
        val activity = target as ActivitySubscriber
        LogManager.getInstance().verbose("b0", "this is an activity subscribing to on error()")
        val subscription = activity.subscription
        if (subscription != null) {
          subscription.unsubscribe()
          activity.subscription = null
        }
      }
      11 -> {
        // Builds a recommendations row from the you_might_like_title string and appends it as the
        // last section of the details activity. The row is marked as a recommendation and tied to
        // the activity's current details content. When isNotEmpty is false, only the loading state
        // is cleared.
        val loader = target as RecommendationsLoader
        val items = value as List<Any?>
        val activity = loader.view as MovieDetailsActivity
        activity.setLoading(false)
        if (StringUtils.isNotEmpty(items)) {
          val row: Row = ContentRow(
              (AppManager.dependencies as AppComponent).getStrings()
                  .getString(com.summitbroadband.tv.platform.R.string.you_might_like_title),
              "", "", items, "")
          row.isRecommendation = true
          row.parentContent = activity.detailsContent
          val section = SectionItem(row, ContentRowBinder())
          activity.sections.add(section)
          activity.sectionsAdapter.notifyChanged()
          activity.updateSections()
        }
      }
      12 -> {
        // Handles a failure to load more data. The error alert and empty state appear only when
        // the adapter exists and has no items, so a failure after earlier pages keeps the shown
        // content. The loading view is hidden in every case; 8 is View.GONE.
        val fragment = target as SubNavigationChildFragment
        val error = value as Throwable
        LogManager.getInstance()
            .error(PagedContentLoader.TAG, "Failed to load more data with error: " + error)
        val adapter = fragment.adapter
        if (adapter != null && adapter.itemCount() == 0) {
          ErrorAlert.ErrorAlertBuilder(error).show()
          fragment.showEmptyState()
        }
        val loadingView = fragment.loadingView
        loadingView?.visibility = 8
      }
      // The whole Notification is handed on, so MenuPresenter receives next, error and completed
      // kinds through this one path.
      13 -> MenuPresenter.onNotification(target as MenuPresenter, value as Notification<*>)
      14 -> {
        // Same as branch 12 but for a ListingFragment: the alert shows only with an empty adapter,
        // and there is no empty state.
        val fragment = target as ListingFragment
        val error = value as Throwable
        LogManager.getInstance()
            .error(PagedContentLoader.TAG, "Failed to load more data with error: " + error)
        if (fragment.adapter.itemCount() == 0) {
          ErrorAlert.ErrorAlertBuilder(error).show()
        }
        fragment.loadingView.visibility = 8
      }
      15 -> (target as MobilePlaybackFragment).hideControls(true)
      16 -> {
        // After a profile selection result, the picker's subscription is disposed and cleared
        // before the observer closes. The Boolean may be null and is only logged.
        val observer = target as ProfilePicker.SelectionObserver
        val selected = value as Boolean?
        LogManager.getInstance().debug("DevDebug", "Profile selected: " + selected)
        val picker = observer.`this$0`
        val subscription = picker.subscription
        if (subscription != null) {
          subscription.unsubscribe()
          picker.subscription = null
        }
        observer.close()
      }
      17 -> {
        // Refreshes the featured list only while the fragment is visible. The scroll state is
        // saved first. refreshContent is skipped when a refresh is already running, but
        // needsRefresh and lastRefreshTime are updated either way.
        val fragment = target as FeaturedFragment
        if (fragment.isVisible) {
          // The !! throws if the RecyclerView has no layout manager at this point.
          fragment.scrollState = fragment.recyclerView.layoutManager!!.onSaveInstanceState()
          fragment.needsRefresh = false
          if (!fragment.isRefreshing) {
            fragment.refreshContent()
          }
          fragment.lastRefreshTime = TimeUtil.nowMillis()
        }
      }
      18 -> {
        // A batch of catch-up rows (CatchupRowAdapter): the rows are added, the loading
        // indicator goes, and the first batch focuses the current channel's row.
        if (target is app.catchup.CatchupRowAdapter) {
          // first is read before addAll, so it is true only for the batch that lands in an empty
          // adapter.
          val rows = target.adapter
          val first = rows.size() == 0
          rows.addAll(rows.size(), value as List<Any?>)
          val fragment = (target.listener as app.catchup.CatchupFragment.PlaybackListener).fragment
          (fragment.connector as com.symerex.client.connect.tv.TvController).hideLoading()
          if (first) {
            fragment.focusChannel(null)
          }
          return
        }
        // Handles one page of recordings. An empty page while nextPage is still below pages.size
        // makes the fragment's loader advance and load again, and nothing is added. Otherwise the
        // page is appended, any pending selection is applied, and the loading indicator is hidden.
        // Example: 3 pages, nextPage 1, empty page leads to another load.
        val pager = target as RecordingsPager
        val page = value as List<Any?>
        val empty = StringUtils.isEmpty(page)
        val listener = pager.listener
        if (empty && pager.nextPage < pager.pages.size) {
          val callbacks = listener as RecordingsFragment.PagerCallbacks
          LogManager.getInstance().verbose("b", "onEmptyRow called. try to load more data.")
          val fragment = callbacks.`this$0`
          fragment.loader.advance()
          fragment.loader.load(0)
        } else {
          val adapter = pager.adapter
          adapter.addAll(adapter.size(), page)
          val callbacks = listener as RecordingsFragment.PagerCallbacks
          val fragment = callbacks.`this$0`
          // A pending selection is applied only when rows exist. selectPending is then cleared
          // even if gridView is null, so each request is used at most once.
          if (fragment.rowsAdapter.size() > 0 && callbacks.selectPending) {
            val position = callbacks.`this$0`.selectedRow()
            fragment.rowsAdapter.get(position) as RecordingRow
            val gridView = fragment.gridView
            if (gridView != null) {
              if (!fragment.keepFocus) {
                gridView.requestFocus()
              }
              gridView.setSelectedPosition(position)
              // A pendingPosition of -1 skips the post. Otherwise a SelectionTask goes to the
              // fragment's handler, so it runs later rather than inside this call.
              if (fragment.pendingPosition != -1) {
                fragment.handler.post(SelectionTask(callbacks, position, 1))
              }
            }
            callbacks.selectPending = false
          }
          (fragment.loadingIndicator as LoadingIndicator).hide()
        }
      }
      19 -> {
        // Replaces the shown content when the update matches it by asset id or by content key, and
        // sets contentChanged. Updates for other items are ignored.
        val fragment = target as ContentDetailsFragment
        val data = value as ContentData
        if (data.asset.id.equals(fragment.content.asset.id) || data.getContentKey().equals(fragment.content.getContentKey())) {
          fragment.contentChanged = true
          fragment.content = data
        }
      }
      20 -> {
        // Handles a failed recordings refresh. Loading is hidden, every AlertModel is dismissed,
        // then one error alert with a retry action is shown. The diagnostic code is built with the
        // NET prefix only when RestUtil.diagnosticCode returns a code; otherwise an empty string
        // is passed.
        val fragment = target as RecordedSeriesFragment
        val error = value as Throwable
        (fragment.tvController as TvController).hideLoading()
        LogManager.getInstance().debug("b", "Error loading content data: " + error)
        AlertModel.dismissAll()
        val message = "Refresh recordings failed with error: " + error.message
        val code = RestUtil.diagnosticCode(error)
        val diagnostic: String
        if (code == null) {
          diagnostic = ""
        } else {
          val builder = DiagnosticCodeBuilder("NET")
          builder.code = code
          builder.setError(error)
          diagnostic = builder.build()
        }
        val alert = ErrorAlert.Builder(message)
        alert.setDiagnosticCode(diagnostic)
        // Retry goes to a RetryRefreshListener that holds this fragment.
        alert.setOnRetry(RetryRefreshListener(fragment))
        alert.show()
      }
      21 -> {
        // The toast shows only while the fragment is resumed. Loading is hidden and the error
        // logged in every case.
        val fragment = target as ScheduledSeriesFragment
        val error = value as Throwable
        (fragment.tvController as TvController).hideLoading()
        if (fragment.isResumed) {
          ToastHelper.show(fragment.context,
              fragment.stringProvider.getString(com.summitbroadband.tv.platform.R.string.scheduled_recordings_data_fetch_error),
              ToastHelper.Duration.LONG)
        }
        LogManager.getInstance().debug("d", "Error loading content data: " + error.message)
      }
      else -> {
        // Passes on only changes: a value equal to lastValue is dropped. lastValue is updated
        // after the callback, so the callback still sees the previous value there. Example: 3, 3,
        // 4 fires twice.
        val observer = target as ValueObserver
        val newValue = value as Int
        if (newValue != observer.lastValue) {
          observer.onValueChanged(newValue)
          observer.lastValue = newValue
        }
      }
    }
  }

  /**
   * Sets dialogShown when the dialog appears; nothing in this class sets it back.
   */
  override fun onShow(dialog: DialogInterface?) {
    val state = target as DialogState
    state.dialogShown = true
  }

  /**
   * Routes content committed by an IME into the view's receive-content path. On API 25 and up with
   * the read-URI grant flag (bit 1) set, permission is requested first, and the platform
   * InputContentInfo is put into a copy of the extras under the androidx key. The content URI is
   * then wrapped in a one-item ClipData and offered to the view.
   */
  override fun onCommitContent(contentInfo: InputContentInfoCompat, flags: Int, extras: Bundle?): Boolean {
    val view = target as View
    val sdkInt = Build.VERSION.SDK_INT
    var bundle = extras
    if (sdkInt >= 25 && (flags and 1) != 0) {
      try {
        contentInfo.requestPermission()
      } catch (exception: Exception) {
        Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exception)
        // When the permission request fails, the method returns false, so the IME is told the
        // content was not taken.
        return false
      }
      val inputContentInfo = contentInfo.unwrap() as InputContentInfo
      // The caller's Bundle is copied rather than changed in place.
      bundle = if (bundle == null) Bundle() else Bundle(bundle)
      bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
    }
    val description = contentInfo.description
    val impl = contentInfo
    val clip = ClipData(description, ClipData.Item(impl.contentUri))
    // 2 is ContentInfoCompat.SOURCE_INPUT_METHOD.
    val builder = ContentInfoCompat.Builder(clip, 2)
    builder.setLinkUri(impl.linkUri)
    builder.setExtras(bundle)
    // performReceiveContent returns whatever part was not consumed, so true means the view took
    // all of it.
    return ViewCompat.performReceiveContent(view, builder.build()) == null
  }

  /**
   * Error-alert callback in which branch picks which owner handles the error type. Branches 18 and
   * 19 ignore the type and just run a retry; a null target or a null controller does nothing. Any
   * other unlisted branch goes to LoginView.
   */
  override fun onError(type: ErrorType) {
    when (branch) {
      11 -> ForegroundRestoreLoggedInStateTask.handleError(target as ForegroundRestoreLoggedInStateTask, type)
      12 -> LiteUXModeCheckTask.handleError(target as LiteUXModeCheckTask, type)
      18 -> {
        val runnable = target as Runnable?
        runnable?.run()
      }
      19 -> {
        val controller = (target as PlayerOverlay).playbackController
        controller?.retry()
      }
      20 -> LoginFragment.handleError(target as LoginFragment, type)
      else -> LoginView.handleError(target as LoginView, type)
    }
  }

  /**
   * Media3 ListenerSet event that delivers the stored metadata (branch 2) or device info (branch
   * 5) to the listener it is invoked for. Any other branch does nothing.
   */
  override fun invoke(listener: Any) {
    when (branch) {
      2 -> {
        val metadata = target as MediaMetadata
        (listener as Player.Listener).onMediaMetadataChanged(metadata)
      }
      5 -> {
        val deviceInfo = target as DeviceInfo
        (listener as Player.Listener).onDeviceInfoChanged(deviceInfo)
      }
    }
  }

  /**
   * Rx 1 Func2 combiner. Branch 9 defers to a Kotlin two-argument function, 13 attaches a
   * recording to a playback session, and 14 merges two row lists. Every other branch combines two
   * pages through PageCombiner.
   */
  override fun call(first: Any?, second: Any?): Any? {
    when (branch) {
      9 -> {
        val function = target as Function2<Any?, Any?, Any?>
        // The result is cast to Int?, so the wrapped function must return an Int or null.
        return function.invoke(first, second) as Int?
      }
      13 -> {
        val logger = target as TimingLogger
        val session = first as PlaybackSessionModel
        // With no recording, the session passes through unchanged and no timing split is recorded.
        val recording = second as Recording?
        if (recording != null) {
          session.recordingContent = ContentDataMapper.fromRecording(recording, session.getProgramData(), true)
          logger.addSplit("set recording on session model")
        }
        return session
      }
      14 -> {
        val model = target as RowListModel
        val existing = first as List<RowItem>
        val added = second as List<RowItem>
        // rows is the model's own list, changed in place and returned. Every added item goes in,
        // even one already present, while an existing item goes in only when missing. Example:
        // rows [A], added [B] and existing [A, C] give [A, B, C] before sorting by RowComparator.
        val rows = model.rows
        rows.addAll(added)
        for (item in existing) {
          if (!rows.contains(item)) {
            rows.add(item)
          }
        }
        Collections.sort(rows, RowComparator())
        return rows
      }
      else -> return PageCombiner.combine(target as PageCombiner, first as ContentPage, second as ContentPage)
    }
  }

  /**
   * Rx 3 Consumer with one use per branch. Any branch not listed, including 8 and up, runs the
   * background playback check at the end.
   */
  override fun accept(value: Any?) {
    when (branch) {
      0 -> PagedContentLoader.handleQuery(target as PagedContentLoader, value as String)
      1 -> {
        val fipsCode = target as String
        LogManager.getInstance()
            .verbose("EASAlertListener", "getAlerts for fipsCode {} at time {}", fipsCode, TimeUtil.now())
      }
      2 -> {
        // The log uses the concrete check class's simple name, so each failing check is named in
        // the message.
        val loader = target as app.playback.checks.PlaybackCheck
        val error = value as Throwable
        LogManager.getInstance()
            .error("b", loader.javaClass.simpleName + " Error occurred. Message: " + error.message)
      }
      3 -> {
        val model: SeriesModel = target as SeriesRecordingModel2
        val data = value as ContentData
        // The content is stored on the model and also put into OttContentCache.
        model.content = data
        OttContentCache.put(data)
      }
      4 -> (target as MobilePlaybackFragment).exitPlayback()
      5 -> (target as TvNavigator).setLoading(false)
      6 -> {
        // First rows arrive: progress and the loading view are hidden and the rows shown. A new
        // GridRowLoader is then built from the fragment's data-source pair, replacing any earlier
        // loader. The pair's first element must be a ContentDataSource.
        val fragment = target as GridFragment
        val rows = value as List<Any?>
        fragment.showProgress(false)
        fragment.loadingView.visibility = 8
        fragment.showRows(rows)
        val sources = fragment.dataSources
        val dataSource = sources.first as ContentDataSource<*>
        val extra = sources.second
        fragment.rowLoader = GridRowLoader(dataSource, extra, fragment.presenter, fragment,
            fragment.filterOptions, fragment.gridConfig)
      }
      7 -> {
        val module = target as InlineInfoModule
        val error = value as Throwable
        LogManager.getInstance().error("h", "Error while injecting inline: " + error)
        // The focus view is made clickable again after a failed injection; both the view and its
        // context may be null. The toast appears only for a SimpleException of type
        // RECORDING_NOT_FOUND_ERROR.
        module.focusView?.isClickable = true
        if (error is SimpleException && error.errorType == ErrorType.RECORDING_NOT_FOUND_ERROR) {
          ToastHelper.showShort(module.focusView?.context,
              (AppManager.dependencies as AppComponent).getStrings()
                  .getString(com.summitbroadband.tv.platform.R.string.recording_deleted_text))
        }
      }
      else -> {
        // Decides whether background playback may go on. With no session content, playback stops.
        // It also stops when PlayerState.playbackBlocked is set, or when out of home with content
        // that is neither linear and unblocked nor available out of home. Example: out of home,
        // linear with outOfHomeBlocked true and not available out of home stops with an end
        // reason.
        val fragment = target as BackgroundPlaybackFragment
        val session = fragment.getSession()
        val content: ContentData? = session?.content
        if (content == null) {
          fragment.stopPlayback()
        } else if (ConnectUtils.isOutOfHome()
            && !(content.isLinear() && !content.outOfHomeBlocked || ContentUtil.isAvailableOutOfHome(content))
            || PlayerState.playbackBlocked) {
          LogManager.getInstance().debug("BackgroundPlaybackFragment", "User Out of Home, Video stopped")
          // The end reason is recorded on media stats only on this path, as a system interrupt
          // with outofhome_restrictions.
          Logger2.getInstance().mediaStats
              .setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "outofhome_restrictions")
          fragment.stopPlayback()
        } else {
          val videoView = fragment.videoView
          // 0 is View.VISIBLE. A null or non-visible video view leaves playback running.
          if (videoView != null && videoView.visibility == 0) {
            fragment.stopPlayback()
          }
        }
      }
    }
  }
}
