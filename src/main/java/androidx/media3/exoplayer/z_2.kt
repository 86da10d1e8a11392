/*
 * Bundles many unrelated callbacks into one object that holds a target and an integer kind,
 * implementing a dozen listener interfaces so one instance can be handed to whichever API needs
 * it. Each interface method casts target to the type its branch expects and runs that behaviour.
 * Methods with several branches switch on kind, so one kind value means different things in
 * different methods: kind 1 is a record click handler in onRecordingStateChanged but a VideoSize
 * in invoke. Callers must pair target and kind at construction, since a mismatch only fails at the
 * cast. Apart from the two final fields nothing is stored; effects land on the target, shared
 * singletons and preferences.
 */
package androidx.media3.exoplayer

import com.symerex.client.connect.core.log.Logger2
import rx.functions.Action0
import javax.inject.Provider
import eas.EasAlertFragment
import alert.AlertBuilder
import alert.AlertClickHandler
import alert.AlertDialogFragment
import alert.ErrorAlert
import alert.MessageAlert
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.app.RowsSupportFragment
import androidx.room.RoomDatabase
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.ListenerSet
import app.alerts.AlertListenerBase
import app.modules.ModuleActivity
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.models.CombinedSeriesSource
import com.symerex.client.connect.core.models.SeasonEpisodes
import com.symerex.client.connect.core.models.SeriesRecordingModel2
import io.objectbox.Box
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import app.browse.BrowseBaseFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreCallback
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.ConnectLogger
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.tasks.SuspendAccountCheckTask
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.tasks.InitMediaUrlTemplatesTask
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.ContentActionHelper
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.TabFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.playback.PlaybackPresenter
import com.symerex.client.connect.mobile.playback.PlaybackTask
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListFragment
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.symerex.client.connect.mobile.vidselection.VidAdapter
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity
import com.symerex.client.connect.tv.VendingRefreshObserver
import com.symerex.client.connect.tv.live.LiveChannelFragment
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.search.SearchFragment
import com.symerex.client.personalization.objectbox.RecentsData
import com.symerex.client.rest.data.Vid
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer
import rx.functions.Func2
import di.AppComponentImpl
import rights.RightsCheck
import epgsort.EpgComparator
import episodes.DeferredAction
import app.vending.SeriesPresenter
import functions.Mapper
import handlers.RefreshCallback
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import media.MediaSessionManager
import app.media.url.MediaUrlResolver
import app.support.AppHelpers
import parentalcontrol.PinDialog
import pin.PinEnteredEvent
import pin.PinEntryFragment
import pinscreens.ConfirmPinFragment
import player.FullscreenPlayerActivity
import player.PlayerScreen
import prefs.PreferenceStore
import personalization.RecentsEntry
import personalization.RecentsRepositoryImpl
import records.RecordClickHandler
import routes.ActivityRoutes
import session.MediaSessionWrapper

/**
 * Shared callback that runs one of several behaviours on [target], chosen by [kind].
 */
class z_2(@JvmField val target: Any?, @JvmField val kind: Int) : ListenerSet.Event<Any?>,
  Mapper, ErrorAlert.OnErrorListener, BiConsumer<Any?, Any?>,
  AlertDialogFragment.OnShowFailedListener, Provider<Any?>, AlertDialogFragment.OnShowListener,
  CustomPinEditTextView.OnPinEnteredListener, Func2<Any?, Any?, Any?>,
  AlertDialogFragment.OnButtonClickListener, RecordingStateListener, Consumer<Any?> {

/**
 * Both arguments are ignored. The target poller's delay is reset to whatever the config returns
 * for the default EAS poll period setting.
 */
override fun accept(alert: Any?, error: Any?) {
  val poller = target as AlertListenerBase
  poller.pollDelay = poller.config.getSetting("eas_default_poll_period_secs")
}

/**
 * The target must be a RoomDatabase, and the input is ignored.
 */
override fun apply(input: Any?): Any? {
  val db = target as RoomDatabase
  // RoomDatabase.beginTransaction asserts it is off the main thread, syncs the invalidation
  // triggers and opens a non-exclusive transaction under write-ahead logging, else an exclusive one.
  db.beginTransaction()
  // Returns null for any input. The transaction opened above is neither marked successful nor
  // ended in this method.
  return null
}

/**
 * Kind 0 is a series recordings list, kind 1 a record click handler, and any other kind a live
 * channel screen. Only kind 1 does anything when stateChanged is false.
 */
override fun onRecordingStateChanged(recordingState: Int, stateChanged: Boolean) {
  when (kind) {
    0 -> {
      val recordingsListFragment = target as SeriesRecordingsListFragment
      if (stateChanged) {
        // State 6 with finishOnDelete set closes the whole activity. Any other state, or 6 without
        // the flag, reloads the list and then updates the empty state.
        if (recordingState == 6 && recordingsListFragment.finishOnDelete) {
          recordingsListFragment.requireActivity().finish()
        } else {
          recordingsListFragment.reloadRecordings()
          recordingsListFragment.updateEmptyState()
        }
      }
    }
    1 -> {
      val handler = target as RecordClickHandler
      // This static flag is cleared on every report, changed or not, so the next record click is
      // no longer blocked.
      RecordClickHandler.isProcessing = false
      val listener = handler.recordListener
      // The report is forwarded unchanged to the optional listener, and a null listener is
      // skipped.
      listener?.onRecordingStateChanged(recordingState, stateChanged)
      if (stateChanged) {
        ScreenUtils.instance.refresh()
      }
    }
    else -> {
      val liveChannelFragment = target as LiveChannelFragment
      if (stateChanged) {
        liveChannelFragment.playbackController.refreshRecordingState()
      }
    }
  }
}

/**
 * Called when the blocking location alert could not be shown. A registered callback is completed
 * with true. Otherwise the detection manager is obtained from the dependency graph, its instance
 * is discarded, and detection is started through the static call.
 */
override fun onLocationAlertFailed() {
  val checker = target as LocationChecker
  ConnectLogger.getInstance().debug("LocationChecker", "Failed to show blocking alert!")
  val callback = checker.callback
  if (callback != null) {
    callback.onCheckComplete(true)
  } else {
    (AppManager.component as AppComponentImpl).graph.locationDetectionManagerProvider.get()
    LocationDetectionManager.startDetection()
  }
}

/**
 * The dialog argument is unused and the target enum picks the branch. IM_TO_OOM only clears the
 * toast flag. OOM_TO_IM marks both alert and toast as shown and records the home DMA code. Any
 * other value writes nothing.
 */
override fun onDmaSwitchConfirmed(dialog: AlertDialog) {
  val dmaSwitch = target as EpgDmaManager.EpgDmaSwitch
  val preferences = AppPreferences.getInstance()
  if (EpgDmaManager.EpgDmaSwitch.IM_TO_OOM == dmaSwitch) {
    val editor: SharedPreferences.Editor = preferences.editor
    editor.putBoolean("IS_IN_HOME_DMA_TOAST_SHOWN", false)
    editor.apply()
  } else if (EpgDmaManager.EpgDmaSwitch.OOM_TO_IM == dmaSwitch) {
    val editor: SharedPreferences.Editor = preferences.editor
    editor.putBoolean("IS_IN_HOME_DMA_ALERT_SHOWN", true)
    editor.apply()
    val toastEditor: SharedPreferences.Editor = preferences.editor
    toastEditor.putBoolean("IS_IN_HOME_DMA_TOAST_SHOWN", true)
    toastEditor.apply()
    val inHomeDmaCode = (AppManager.component as AppComponentImpl).dmaState().homeDma.code
    // A blank home DMA code leaves the previously stored LAST_ALERT_SHOWN_DMA untouched.
    if (StringUtils.isNotBlank(inHomeDmaCode)) {
      toastEditor.putString("LAST_ALERT_SHOWN_DMA", inHomeDmaCode)
      toastEditor.apply()
    }
  }
}

override fun onButtonClicked(which: Int) {
  // -1 is the positive dialog button
  when (kind) {
    0 -> {
      // Kind 0 requires a non-null Action0, and a null target fails at this cast. Kind 1 tolerates
      // null. Other kinds expect a no-argument Kotlin function. Every button other than -1 is
      // ignored.
      val onConfirm = target as Action0
      if (which == -1) {
        onConfirm.call()
      }
    }
    1 -> {
      val onConfirm = target as Action0?
      if (which == -1 && onConfirm != null) {
        onConfirm.call()
      }
    }
    else -> {
      val onConfirm = target as Function0<*>
      if (which == -1) {
        onConfirm.invoke()
      }
    }
  }
}

/**
 * Returns the RowsSupportFragment in the leanback results frame of the search fragment's child
 * fragment manager. It returns null when the search fragment is missing or not added, or when the
 * frame holds another fragment type. The property is re-read at each step instead of reusing the
 * first value.
 */
override fun get(): Any? {
  val owner = target as SearchFragment
  val fragment: Fragment? = owner.searchSupportFragment
  var resultsFragment: RowsSupportFragment? = null
  if (fragment != null && fragment.isAdded) {
    val fragment1 = owner.searchSupportFragment
    if (fragment1?.childFragmentManager != null) {
      val childFragmentManager: FragmentManager? = owner.searchSupportFragment?.childFragmentManager
      val resultsFrame = childFragmentManager!!.findFragmentById(R.id.lb_results_frame)
      if (resultsFrame is RowsSupportFragment) {
        resultsFragment = resultsFrame
      }
    }
  }
  return resultsFragment
}

/**
 * errorType is only used by kinds 5 and 8. Every kind not listed falls through to the mobile
 * playback fragment branch.
 */
override fun onError(errorType: ErrorType) {
  when (kind) {
    5 -> {
      val alertLogger = target as BaseFragment
      val logger = ConnectLogger.getInstance()
      val message = "Error Alert received: $errorType"
      logger.error(alertLogger.tag, message)
    }
    8 -> SuspendAccountCheckTask.handleErrorAlert(target as SuspendAccountCheckTask, errorType)
    10 -> {
      val task: SequencerTask = target as InitMediaUrlTemplatesTask
      task.taskError(Exception("Exception while fetching url template"))
    }
    12 -> {
      val mainActivity = target as MainActivity
      val tabAdapter = mainActivity.tabAdapter
      val currentTabTag = mainActivity.currentTabTag
      // indexOf gives -1 for an unknown tag. Unless the map has a key -1, getOrDefault then yields
      // null and nothing happens.
      val index: Int = tabAdapter.tabTags.indexOf(currentTabTag)
      val tabFragment = tabAdapter.fragments.getOrDefault(index, null) as? TabFragment
      if (tabFragment != null) {
        // skipDrawerToggle is a one-shot flag: it is read and always cleared, so setting it
        // suppresses exactly one drawer toggle.
        val skipToggle = tabFragment.skipDrawerToggle
        tabFragment.skipDrawerToggle = false
        if (!skipToggle) {
          // The open flag is flipped before the drawer controller toggles the view with the second
          // argument true.
          mainActivity.isDrawerOpen = !mainActivity.isDrawerOpen
          mainActivity.drawerController.toggle(mainActivity.drawerView, true)
        }
      }
    }
    13 -> {
      val playerActivity = target as FullscreenPlayerActivity
      // The flag is cleared before launching, so a later error does not relaunch the main screen.
      // The activity finishes whether or not the main activity was started.
      if (playerActivity.returnToFeatured) {
        playerActivity.returnToFeatured = false
        // FLAG_ACTIVITY_CLEAR_TOP, FLAG_ACTIVITY_NEW_TASK
        val flags = intArrayOf(67108864, 268435456)
        AppHelpers.startActivityWithOptions(playerActivity, ActivityRoutes.mainActivity(), flags, -1,
          Intent().putExtra("goto_featured", true).putExtra("allow_app_launch", true))
      }
      playerActivity.finish()
    }
    14 -> {
      val activity: Activity = target as ModuleActivity
      activity.finish()
    }
    else -> {
      val mobilePlaybackFragment = target as MobilePlaybackFragment
      ((mobilePlaybackFragment.presenter as PlaybackPresenter).screen as PlayerScreen).controlsState.visible = false
      mobilePlaybackFragment.overlayContainer.removeAllViews()
      mobilePlaybackFragment.handler.postDelayed(PlaybackTask(mobilePlaybackFragment, 2), 100L)
    }
  }
}

override fun onPinEntered(str: String?) {
  when (kind) {
    // Kind 15 is a PIN dialog, kind 16 a PIN entry screen, and any other kind the confirm PIN
    // screen.
    15 -> {
      val pinDialog = target as PinDialog
      ConnectUtils.hideKeyboard(pinDialog.getPinView())
      // A null PIN is submitted as an empty string after the keyboard is hidden.
      pinDialog.submitPin(str ?: "")
    }
    16 -> {
      val pinEntryFragment = target as PinEntryFragment
      val customPinEditTextView = pinEntryFragment.pinEntryView
      ConnectUtils.hideKeyboard(customPinEditTextView)
      val screenUtils = ScreenUtils.instance
      // The raw PIN, possibly null, is posted with the fragment's request type rather than handled
      // here.
      screenUtils.post(PinEnteredEvent(pinEntryFragment.requestType, str))
    }
    else -> {
      val confirmPinFragment = target as ConfirmPinFragment
      ConnectUtils.hideKeyboard(confirmPinFragment.getPinEntryView())
      ConnectUtils.hideKeyboard(confirmPinFragment.getPinEntryView())
      val arguments: Bundle? = confirmPinFragment.arguments
      // The entered PIN is compared with the string form of the pinAdded argument. A match is
      // saved through the view model. A mismatch shows a cancelable alert whose buttons go to
      // AlertClickHandler with kind 2.
      if (arguments?.getCharSequence("pinAdded").toString() == str.toString()) {
        confirmPinFragment.getViewModel().savePin(str.toString())
      } else {
        val clickHandler = AlertClickHandler(confirmPinFragment, 2)
        val builder: AlertBuilder = MessageAlert.Builder()
        builder.titleResId = R.string.pin_mismatch_title
        builder.messageResId = R.string.pin_mismatch_alert_message
        builder.cancelable = true
        builder.clickListener = clickHandler
        builder.show(confirmPinFragment.activity)
      }
    }
  }
}

/**
 * Called by ListenerSet once per registered listener, and each listener must be a Player.Listener.
 * Kind 1 delivers the target VideoSize; every other kind reports the first rendered frame and
 * ignores target.
 */
override fun invoke(listener: Any) {
  when (kind) {
    1 -> {
      val value = target as VideoSize
      (listener as Player.Listener).onVideoSizeChanged(value)
    }
    else -> (listener as Player.Listener).onRenderedFirstFrame()
  }
}

/**
 * Kind 9 merges two season results into the target source. Any other kind ignores target and
 * orders two ContentData by their programs, returning the EpgComparator result.
 */
override fun call(v1: Any?, v2: Any?): Any? {
  when (kind) {
    9 -> return CombinedSeriesSource.mergeSeasonResults(target as CombinedSeriesSource, v1 as SeasonEpisodes, v2 as SeasonEpisodes)
    else -> {
      val firstProgram = (v1 as ContentData).program
      val secondProgram = (v2 as ContentData).program
      return EpgComparator.compare(firstProgram, secondProgram)
    }
  }
}

override fun accept(value: Any?) {
  // Used only by kind 6: set to 0 once the content fails the entitlement check, and that value
  // triggers the stop below.
  var keepPlaying = 1
  when (kind) {
    0 -> {
      val presenter = target as SeriesPresenter
      val error = value as Throwable
      // The observer is disposed before the failure is logged, so the season load stops receiving
      // events.
      presenter.disposeObserver()
      ConnectLogger.getInstance()
        .error("j", "Failed to Load & show Episodes for Season. Error: {}", error.localizedMessage)
    }
    1 -> {
      val refresher = target as MediaUrlResolver
      MediaUrlResolver.logMessage("Channel list updated... check if media urls need to be updated")
      // A refresh starts only when none is running. The deferred action runs on the io scheduler
      // with its errors completed away. Failures still reaching the subscriber go to the
      // CoreCallback handler, and completion goes to the RefreshCallback action.
      if (!refresher.isRefreshing()) {
        val action = DeferredAction(refresher, 2)
        val completable: Completable = Completable.fromAction(action)
        val ioScheduler: Scheduler = Schedulers.io()
        val job: Completable = completable.subscribeOn(ioScheduler).onErrorComplete(h0_2(0)).subscribeOn(ioScheduler)
        val errorHandler = CoreCallback(refresher, 3)
        val completionHandler = RefreshCallback(refresher, 0)
        job.subscribe(CallbackCompletableObserver(errorHandler, completionHandler))
      }
    }
    2 -> {
      val model = target as SeriesRecordingModel2
      val list = value as List<*>?
      model.hasAvailableChannels = StringUtils.isNotEmpty(list)
      ConnectLogger.getInstance()
        .debug("r", "Finished validating channels availability for series recording")
    }
    3 -> {
      val activity = target as VidSelectionActivity
      val list = value as List<*>?
      if (StringUtils.hasElements(list)) {
        val allVidsEnabled: Boolean = true
        // The preference value is not used; only live vids are listed
        PreferenceStore.get(R.string.pref_enable_all_vids)
        if (allVidsEnabled.equals(null)) {
          activity.vids.addAll(list as List<Vid>)
        } else {
          for (vid in list as List<Vid>) {
            if ("live" == vid.vid_status) {
              activity.vids.add(vid)
            }
          }
        }
        if (StringUtils.hasElements(activity.vids)) {
          activity.emptyView.setVisibility(8)
          val adapter = VidAdapter(activity.vids, activity.vidClickListener)
          activity.vidList.setAdapter(adapter)
          // The saved selected vid is scrolled into view only when it is in the list, since -1
          // means absent.
          val indexOf = activity.vids.indexOf(AppPreferences.getInstance().getSelectedVid())
          if (indexOf != -1) {
            activity.vidList.scrollToPosition(indexOf)
          }
        } else {
          activity.showNoVids()
        }
      } else {
        activity.showNoVids()
      }
    }
    5 -> {
      val context = target as Context
      // The value is ignored, and the toast text is the formatted partial-blackout message.
      ToastHelper.show(context,
        (AppManager.component as AppComponentImpl).strings()
          .format(R.string.partial_blackout_media_control, 7L))
    }
    6 -> {
      val observer = target as VendingRefreshObserver
      val booleanValue = value as Boolean
      // Only a true result is acted on, so false leaves playback alone.
      if (booleanValue) {
        ConnectLogger.getInstance().debug("VendingRefresh", "Vending refresh timer onVendingRefreshDone")
        val content: ContentData? = observer.playbackFragment.viewModel.currentContent
        val session: MediaSessionWrapper? = MediaSessionManager.getInstance().session
        val token: MediaSessionCompat.Token? = if (session != null) session.getSessionToken() else null
        val context = observer.context
        // 1 is STATE_NONE, 3 is STATE_PLAYING
        var playbackState: Int
        // A missing token, a null state and a RemoteException are all treated as state 1, so those
        // cases never stop playback.
        if (token != null) {
          try {
            val controller = MediaControllerCompat(context, token)
            // MediaControllerCompat reads the state through the session first, and falls back to
            // the framework controller's state when that throws or there is no session binder.
            val stateCompat: PlaybackStateCompat? = controller.playbackState
            playbackState = if (stateCompat != null) stateCompat.state else 1
          } catch (e1: RemoteException) {
            playbackState = 1
          }
        } else {
          playbackState = 1
        }
        // Example: state 3 with content that fails RightsCheck marks the content unavailable, sets
        // the end reason and stops playback. A paused state or null content does nothing.
        if (playbackState == 3 && content != null) {
          if (!RightsCheck.isEntitled(content)) {
            ContentActionHelper.handleUnavailable(content, context, null)
            keepPlaying = 0
          }
          if (keepPlaying == 0) {
            Logger2.getInstance().mediaStats
              .setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "subscription_changed")
            observer.playerController.stopPlayback()
          }
        }
      }
    }
    7 -> {
      val fragment = target as BrowseBaseFragment
      val error = value as Throwable
      ConnectLogger.getInstance().error("b", "Error occurs during loadData() : {}", error)
      // Loading is hidden before the error is handed to handleLoadError.
      fragment.showLoading(false)
      ConnectLogger.getInstance()
        .debug("NET003DEBUG",
          "error occurred during loadData (BrowseBaseFragment): {} - network available: {}", error,
          NetworkUtil.isNetworkAvailable(fragment.getContext()))
      fragment.handleLoadError(error)
    }
    8 -> {
      val fragment = target as EasAlertFragment
      val completed = value as Boolean?
      ConnectLogger.getInstance().debug("e", "WAV file playback completed")
      // A null or false completion value schedules the dismissal with false.
      fragment.scheduleDismiss(completed == true)
    }
    // A periodic vending refresh of the signed-in user ended (true: updated); a change of the
    // subscriptions was already broadcast by the refresh.
    18 -> ConnectLogger.getInstance().debug("VendingRefresh", "Periodic vending refresh updated: {}", value)
    9 -> {
      val fragment = target as BackgroundPlaybackFragment
      ConnectLogger.getInstance()
        .error("BackgroundPlaybackFragment", "Buffering for longer than 15 seconds")
      // The buffering timeout is logged and reported to the fragment with error code 826.
      fragment.reportError(826, "Buffering for longer than 15 seconds")
    }
    else -> {
      // Reconciles the server's recents list with the local box for the current user.
      val synchronizer = target as RecentsRepositoryImpl
      val list = value as MutableList<Any?>?
      val latestCreationTime = if (StringUtils.isNotEmpty(list))
        (list!![0] as RecentsEntry).item.creation_time.toLong() else -1L
      val profileId = synchronizer.userId
      val repository = synchronizer.store
      val recents: List<RecentsData> = repository.getRecents(profileId)
      val staleRecents = ArrayList<RecentsData>()
      val newerRefIds = ArrayList<Any?>()
      // Local recents newer than the server's newest entry are kept and dropped from the server list;
      // older ones are deleted locally.
      for (data in recents) {
        // Example: with a cutoff of 1000, local entries at 1200 and 900 mean the 1200 entry's ref
        // id is removed from the server list and the 900 entry is deleted locally.
        if (data.getTimestamp() > latestCreationTime) {
          newerRefIds.add(data.getRefId())
          continue
        }
        staleRecents.add(data)
      }
      val box: Box<RecentsData> = repository.box
      if (!staleRecents.isEmpty()) {
        // Box.remove deletes them in one write transaction, which is released whether or not a
        // delete throws.
        box.remove(staleRecents)
      }
      // Server entries whose ref_id matches a newer local item are removed in place through the
      // iterator, which requires the list to be mutable.
      if (list != null && !StringUtils.isEmpty(newerRefIds)) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
          if (newerRefIds.contains((iterator.next() as RecentsEntry).item.ref_id)) {
            iterator.remove()
          }
        }
      }
      if (list != null) {
        val currentProfileId = synchronizer.userId
        // What remains of the server list is handed, with the repository and a freshly read
        // userId, to a task run inside the store's transaction.
        val task = z0(7, list, repository, currentProfileId)
        repository.store.runInTx(task)
      }
      // This is logged even when the server list was null and nothing was written.
      RecentsRepositoryImpl.LOG.debug("Synchronized Recents.")
    }
  }
}
}
