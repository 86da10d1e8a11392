/*
 * Bundles many unrelated callbacks into one object: the constructor stores a target and a case
 * index, and each interface method switches on that index, casts target (and often the argument)
 * to the type the branch expects, and runs it. The same instance can be handed out as an
 * accessibility command, a Java or Rx consumer, an Rx action, a dialog result listener or a
 * recording state listener, and which method is called decides how the index is read. If the index
 * and target don't match the branch, the cast fails with a ClassCastException. Branches mostly set
 * state on the target, such as flags, selections or maps, or start navigation, reloads and error
 * reporting.
 */
package androidx.media3.exoplayer

import android.app.Activity
import android.view.View
import android.view.ViewParent
import android.widget.TextView
import app.media.url.MediaUrlResolver
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.google.android.material.sidesheet.SideSheetBehavior
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreCallbacks
import com.symerex.client.connect.core.RecentsHelper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.LogManager
import com.symerex.client.connect.core.models.ContentCollection
import com.symerex.client.connect.core.models.SeriesRecordingModel2
import com.symerex.client.connect.core.models.RecordingSeasonsSource
import com.symerex.client.connect.core.models.SharedAssetContentSource
import com.symerex.client.connect.core.postroll.PostrollInfo
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ErrorReporter
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.home.RecyclerTabFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.recordings.MovieRecordingDetailsFragment
import com.symerex.client.connect.mobile.recordings.RecordingsSeeAllActivity
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListFragment
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.TvState
import com.symerex.client.connect.tv.android.WatchNextController
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.PlaybackTilePresenter
import com.symerex.client.connect.tv.settings.legal.DNSFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.OfferData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.util.AppConfig
import app.core.AppComponent
import dialogs.AppDialog
import filters.ContentFilter
import java.lang.ref.Reference
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import navigation.Navigator
import app.playback.PlaybackSessionModel
import offers.Offer
import offers.OffersDataSource
import app.vending.SeriesPresenter
import app.pin.ConfirmPinDialog
import player.VideoPlayerFragment
import mediasession.PlaybackSession
import eas.EasAlertFragment
import startup.QueueCallback
import startup.StartupManager
import task.queue.Task
import task.queue.TaskQueue
import app.recording.details.MovieRecordingDetailsFragment2
import app.series.RecordedSeriesFragment
import app.series.ScheduledSeriesFragment
import app.series.SeriesEpisodesFragment

/**
 * Single callback object whose behaviour is chosen by [caseIndex]; each interface method
 * dispatches to the handler registered for that index.
 */
class b0_2(@JvmField val target: Any?, @JvmField val caseIndex: Int) :
    AccessibilityViewCommand, androidx.core.util.Consumer<Any?>, rx.functions.Action1<Any?>, AppDialog.OnResultListener, RecordingStateListener,
    io.reactivex.rxjava3.functions.Consumer<Any?> {
  /**
   * Uses caseIndex as the side sheet's new state and returns true. The transient states 1 and 2
   * are rejected, so index 3 calls setState(3), while index 2 throws IllegalArgumentException with
   * the message "STATE_SETTLING should not be set externally."
   */
  override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
    val behavior = target as SideSheetBehavior<*>
    val state = caseIndex
    if (state == 1 || state == 2) {
      throw IllegalArgumentException(
          "STATE_" + (if (state == 1) "DRAGGING" else "SETTLING") + " should not be set externally.")
    }
    // SideSheetBehavior.setState settles the referenced view, after any pending layout pass; with
    // no referenced view the state is set directly.
    behavior.setState(state)
    return true
  }

  /**
   * Reads o differently per index: as a Throwable to log (0, 4) or as ContentData to store (1).
   * Branches 2, 3 and the default never read it.
   */
  override fun accept(o: Any?) {
    when (caseIndex) {
      0 -> {
        val e = o as Throwable
        MediaUrlResolver.logChannelError("Error on channel list change: " + e)
      }
      1 -> {
        val model = target as SeriesRecordingModel2
        val data = o as ContentData
        if (ContentData.ContentType.EPISODE == data.contentType) {
          // Only episodes replace the model's selection, so any other content type leaves the
          // previous selection in place.
          model.selectedEpisode = data
        }
      }
      2 -> {
        // Target may be null here, in which case the call does nothing.
        val controller = target as PlaybackSession?
        if (controller != null) {
          controller.playbackState.awaitingResponse = false
        }
      }
      3 -> {
        val manager = target as StartupManager
        // The started flag limits this to one run per manager: a second call with the same manager
        // finds it set and builds no second queue.
        if (!manager.started) {
          manager.started = true
          // The three tasks are appended to the tail of the list in the order InitialTask,
          // FollowUpTask, FinalTask, and onEmpty is assigned before runNext is first called.
          val queue = TaskQueue()
          val initialTask = manager.InitialTask()
          val taskList: LinkedList<Task> = queue.tasks
          taskList.add(initialTask)
          taskList.add(manager.FollowUpTask())
          taskList.add(manager.FinalTask())
          queue.onEmpty = QueueCallback(manager, 0)
          queue.runNext()
        }
      }
      4 -> {
        val activity = target as VidSelectionActivity
        val e = o as Throwable
        LogManager.getLogger().error("VidSelectionActivity", "Error while loading vids {}", e.message)
        activity.showLoadError()
      }
      else -> {
        val fragment = target as EasAlertFragment
        LogManager.getLogger().error("e", "Error while playing wav file")
        fragment.scheduleDismiss(false)
      }
    }
  }

  /**
   * Branch 0 ignores both arguments and closes the host activity on any change. The default branch
   * forwards both arguments unchanged to a wrapped listener, if one is present.
   */
  override fun onRecordingStateChanged(state: Int, success: Boolean) {
    when (caseIndex) {
      0 -> {
        val fragment = target as MovieRecordingDetailsFragment
        // fragment.activity is null once the fragment is detached, and the check then skips
        // finish. requireActivity in branch 1 throws IllegalStateException in that case instead.
        val activity: Activity? = fragment.activity
        if (activity != null) {
          activity.finish()
        }
      }
      1 -> {
        val fragment = target as SeriesRecordingsListFragment
        if (success) {
          fragment.requireActivity().finish()
        }
      }
      2 -> {
        val fragment = target as RecordedSeriesFragment
        if (success) {
          fragment.onSeriesRecordingCancelled()
        }
      }
      3 -> {
        val fragment = target as ScheduledSeriesFragment
        if (success) {
          // Only state codes 6 and 2 are acted on, and other codes are ignored even when success
          // is true.
          if (state == 6) {
            // If any recording of this series is still active, the screen stays and
            // onScheduleCancelled updates it. Only when none is active, or hasElements finds no
            // recordings, does the code navigate back.
            val recordings = RecordingUtils.getRecordings(fragment.seriesItem.id)
            if (StringUtils.hasElements(recordings)) {
              for (recording in recordings!!) {
                if (RecordingUtils.isActiveRecording(recording as Recording)) {
                  fragment.onScheduleCancelled()
                  return
                }
              }
            }
            // The parent navigator is cast to TvController, so any other navigator type throws
            // ClassCastException. refresh runs only when navigateBack returns true.
            val controller = fragment.parentNavigator as TvController
            if (controller.navigateBack(true)) {
              controller.refresh()
            }
          } else if (state == 2) {
            fragment.onScheduleCancelled()
          }
        }
      }
      else -> {
        val listener = target as RecordingStateListener?
        if (listener != null) {
          listener.onRecordingStateChanged(state, success)
        }
      }
    }
  }

  /**
   * Index 2 has no branch of its own, so it reaches the offers branch at the end, as does any
   * index above 13.
   */
  override fun call(o: Any?) {
    when (caseIndex) {
      0 -> (target as CoreCallbacks).onError(o as Throwable)
      1 -> {
        val content = target as ContentData
        val resolved = o as ContentData?
        val providerId = content.providerId
        // Builds a one-item recents list. It uses the resolved content when that content carries
        // series media for the same provider as the original, and the original otherwise. Example:
        // original providerId "p1" and resolved media with providerIds "p2", "p1": the loop stops
        // at the second item, useResolved stays true, and the resolved content is recorded.
        val recents = ArrayList<Any?>()
        var useResolved = true
        var media: MediaData? = null
        if (resolved != null && StringUtils.allNotNull(resolved.seriesData)) {
          val seriesData: SeriesData = resolved.seriesData
          if (StringUtils.allNotNull(seriesData) && StringUtils.isNotEmpty(seriesData.media)) {
            for (item in seriesData.media) {
              if (item.providerId == providerId) {
                media = item
                break
              }
            }
          }
          // A resolved item whose series media lacks this provider is not used, so the requested
          // content is recorded instead.
          if (media == null) {
            useResolved = false
          }
        } else {
          useResolved = false
        }
        if (useResolved) {
          recents.add(RecentsHelper.createRecentsItem(resolved, providerId))
        } else {
          recents.add(RecentsHelper.createRecentsItem(content, providerId))
        }
        RecentsHelper.addRecents(recents)
      }
      3 -> {
        val loader = target as SeriesPresenter
        val e = o as Throwable
        LogManager.getLogger().error("j", "Failed to Load Page with exception:" + e)
        loader.view.showError(e)
      }
      4 -> {
        val collection: ContentCollection = target as SharedAssetContentSource
        val data = o as ContentData
        // Each item goes into exactly one list: loadedItems when ContentFilter matches it,
        // pendingItems otherwise.
        if (ContentFilter.matches(data)) {
          collection.loadedItems.add(data)
        } else {
          collection.pendingItems.add(data)
        }
      }
      5 -> {
        val source = target as RecordingSeasonsSource
        val data = o as ContentData
        val seasonNumber = data.episodeInfo.season_number
        // Episodes are grouped by season, and the first episode of a season creates its list. An
        // empty season number creates no list, so the safe-call add drops the episode unless a
        // list already exists under that key.
        if (StringUtils.isNotNull(seasonNumber)) {
          if (!StringUtils.isEmpty(seasonNumber) && !source.episodesBySeason.containsKey(seasonNumber)) {
            source.episodesBySeason.put(seasonNumber, ArrayList())
          }
          source.episodesBySeason.get(seasonNumber)?.add(data)
        }
      }
      6 -> {
        val fragment: RecyclerTabFragment = target as LiveFragment
        fragment.reloadContent()
      }
      7 -> {
        val fragment = target as MobilePlaybackFragment
        fragment.restartPlayback(fragment.currentContent, fragment.playbackOptions)
      }
      8 -> {
        val activity = target as RecordingsSeeAllActivity
        activity.contentChanged = true
      }
      9 -> {
        val e = o as Throwable
        WatchNextController.logSyncError("Syncing Watch Next row with recents failed", e)
      }
      10 -> {
        // Postroll info is filled only when a postroll state exists. thumbnailContent is
        // overwritten either way and set to null when no next episode was resolved.
        val resolver = target as PlaybackSessionModel
        val nextEpisode = o as ContentData?
        val currentEpisode = resolver.liveContent
        val content = resolver.pastContent
        val postrollState = TvState.postrollState
        if (postrollState != null) {
          postrollState.info = PostrollInfo(currentEpisode, nextEpisode, content)
        }
        if (nextEpisode != null) {
          LogManager.getLogger()
              .debug("BackgroundPlaybackFragment", "Resolved Next Episode is of type - " + nextEpisode.assetType)
          resolver.thumbnailContent = nextEpisode
        } else {
          LogManager.getLogger().warn("BackgroundPlaybackFragment", "Didn't get Resolved Next Episode")
          resolver.thumbnailContent = null
        }
      }
      11 -> {
        val fragment = target as SeriesEpisodesFragment
        fragment.needsReload = true
      }
      12 -> {
        val fragment = target as DNSFragment
        val e = o as Throwable
        LogManager.getLogger().error("DNS", "Error while calling get DNS API {}", e.cause)
        // The manager's onStop and onPause calls alternate with resetting each DNS switch label to
        // the OFF text, and the error is reported only after both switches are reset.
        val localSwitch: TextView = fragment.localDnsSwitch
        val dnsSettings: CoreCallbacks = fragment.dnsManager
        dnsSettings.onStop()
        localSwitch.setText(fragment.textOFF)
        val globalSwitch: TextView = fragment.globalDnsSwitch
        dnsSettings.onPause()
        globalSwitch.setText(fragment.textOFF)
        ErrorReporter.report(R.string.get_dns_error_message, e, dnsSettings)
      }
      13 -> {
        val fragment = target as VideoPlayerFragment
        val videoView = o as VideoView
        // A MediaException from attaching is caught and reported as a playback error instead of
        // propagating out of the Rx callback.
        try {
          fragment.attachVideoView(videoView)
        } catch (e: MediaException) {
          fragment.reportPlaybackError("Failed to setvideoview " + e.message)
        }
      }
      else -> {
        val source = target as OffersDataSource
        val list = o as List<*>
        // The offers map is keyed by offer_id, so a duplicate id keeps the last offer seen.
        // offer_type "free" is compared ignoring case, so "FREE" also counts, and a null sku list
        // adds nothing.
        val offers = HashMap<String, Offer>()
        val freeSkus = HashSet<String>()
        for (item in list) {
          val data = item as OfferData
          val offer = Offer(data)
          offers.put(offer.data.offer_id, offer)
          if ("free".equals(offer.data.offer_type, ignoreCase = true)) {
            val sku: List<String>? = offer.data.sku
            if (sku != null) {
              freeSkus.addAll(sku)
            }
          }
          OffersDataSource.logger.debug("OffersDataSource: Got new offer details {}={}", offer.data.offer_type, data.offer_id)
        }
        // Both collections are built locally first and assigned together under source.lock. Code
        // that reads them under the same lock therefore sees either the old pair or the new pair.
        synchronized(source.lock) {
          source.offers = offers
          source.freeSkus = freeSkus
        }
        OffersDataSource.logger.info(
            "OffersDataSource: OffersDataSource received and parsed. OffersDataSource count: " + source.offers.size)
      }
    }
  }

  /**
   * -1 is Activity.RESULT_OK. Branches 0 and 2 act only on that code, while branches 1, 3 and the
   * default run for any result code.
   */
  override fun onResultCode(resultCode: Int) {
    when (caseIndex) {
      0 -> {
        val checker = target as LocationChecker
        if (resultCode == -1) {
          if (checker.locationRequest != null) {
            checker.resolveLocation()
          } else {
            (AppManager.appComponent as AppComponent).graph.locationDetectionManagerProvider.get()!!
            LocationDetectionManager.detectLocation()
          }
        }
      }
      1 -> {
        val dialog = target as ConfirmPinDialog
        // The shared screen state is reset before the configured home screen is opened from the
        // dialog's host activity.
        ScreenUtils.shared.reset()
        Navigator.openScreen(dialog.hostActivity, AppConfig.getHomeScreen())
      }
      2 -> {
        val fragment: BaseMenuFragment = target as MovieRecordingDetailsFragment2
        if (resultCode == -1) {
          val navigator: MenuNavigator? = fragment.navigator
          if (navigator != null) {
            (navigator as TvController).navigateBack(true)
          }
        }
      }
      3 -> {
        // The navigator may be null, in which case nothing happens. Otherwise it is cast to
        // TvController and navigates back.
        val navigator: MenuNavigator? = (target as PlaybackTilePresenter).menuNavigator
        if (navigator != null) {
          (navigator as TvController).navigateBack(true)
        }
      }
      else -> {
        val fragment = target as ProfileDetailsFullViewFragment
        // Clears the typed name and returns focus to the name field.
        fragment.binding.nameInput.text.clear()
        fragment.binding.nameInput.requestFocus()
      }
    }
  }
}
