/*
 * Routes many unrelated callbacks through one class. Each interface method branches on kind, casts
 * target to the object that branch acts on, and casts the incoming value to the type that branch
 * expects. The same kind number means different things in different methods: kind 9 stops playback
 * in the one-argument call but merges season results in the two-argument call. A target or value
 * of the wrong type for its kind fails at the cast with ClassCastException. Instances keep no
 * state of their own beyond the two vals, so every effect lands on target or on shared helpers
 * such as AppLog, AlertModel and OverlayManager.
 */
package app.dispatch

import alert.AlertBuilder
import alert.AlertDialogs
import dialogs.DialogState
import alert.ErrorAlert
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.View
import android.widget.TextView
import android.view.accessibility.AccessibilityManager
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import io.reactivex.rxjava3.core.Completable
import app.core.AppComponent
import app.base.BasePlayer as LoginRequester
import auth.LoginResultCallback
import app.content.InlineCardListener as CardBinder
import app.content.ContentDetails as CardModel
import cards.CardPresenter
import com.symerex.client.util.ServerClock
import cloudsync.CloudSyncManager
import com.google.android.material.search.SearchBar
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.FragmentHolder
import com.symerex.client.connect.core.RecentsHelper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.location.LocationInfo.DmaProvider
import com.symerex.client.connect.core.log.AppLog
import com.symerex.client.connect.core.log.event.alert.EmergencyAlertEvent
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.models.CachedListModel
import com.symerex.client.connect.core.models.SeriesRecordingModel2
import com.symerex.client.connect.core.models.CombinedSeriesSource
import com.symerex.client.connect.core.models.SeasonEpisodes
import com.symerex.client.connect.core.ott.OttContentCache
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.profile.ProfileManager2
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import alert.AlertModel
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.mobile.MainActivity as MainScreen
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.ProgressIndicator
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.live.TransitionOverlayLayout
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.symerex.client.personalization.objectbox.RecentsData
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.TimeUtil
import com.symerex.visualseek.ThumbnailRequest
import com.symerex.visualseek.VisualSeekController
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask as RestoreCallback
import eas.AlertAudio
import eas.EasAlertFragment
import emergency.EmergencyAlertManager
import eas.EasAlertSubscriber
import diagnostics.DiagnosticCodeBuilder as ErrorCodeBuilder
import com.symerex.client.connect.core.BaseActivity
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import listings.ListingBatch
import listings.ListingLoader
import lists.ListStore
import app.media.url.MediaUrlResolver
import app.tv.channelinput.ChannelInputBase as NumberEntryPresenter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import overlays.OverlayManager
import pinscreens.ConfirmPinFragment
import pinscreens.CreatePinFragment
import pinscreens.ResetPinFragment
import pinscreens.SetupPinFragment
import pinscreens.VerifyPinFragment
import playerevents.PlayerEventSource
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.objectbox.query.QueryFilter
import rx.schedulers.Schedulers
import session.SessionResponse as SeekResponse
import seekdata.Thumbnail
import settings.SettingsScreen
import app.source.SourceCallback

// Shared callback implementation: [kind] selects the behaviour, [target] is the captured object.
class CallbackDispatcher(
    val target: Any?,
    val kind: Int,
) : ListenerSet.Event<Any?>,
    PlayerEventSource.Listener,
    AccessibilityManager.TouchExplorationStateChangeListener,
    CompletableOnSubscribe,
    rx.functions.Action1<Any?>,
    AlertDialogs.OnDismissListener,
    AlertDialogs.OnButtonClickListener,
    ErrorAlert.OnErrorActionListener,
    OverlayManager.Listener,
    TransitionOverlayLayout.Listener,
    CustomPinEditTextView.OnPinEnteredListener,
    SourceCallback,
    ThumbnailRequest.Callback,
    rx.functions.Func2<Any?, Any?, Any?>,
    AlertDialogs.ActionListener,
    io.reactivex.rxjava3.functions.Consumer<Any?>,
    io.reactivex.rxjava3.functions.Function<Any?, Any?>,
    QueryFilter<Any?> {

    /** An event handed to each listener of a set (see [ListenerSet.Event]), by the callback handlers. */
    interface Event : ListenerSet.Event<Any?>

    /**
     * Kind 0 only logs a template load failure, kind 1 stores a loaded episode on a series model,
     * and every other kind injects an inline card into an InlineInfoModule.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val throwable = value as Throwable
                MediaUrlResolver.logError("Failed to load Dynamic Media URL Templates: $throwable")
            }
            1 -> {
                val model = target as SeriesRecordingModel2
                val episode = value as ContentData
                model.latestEpisode = episode
                // The cache gets the value read back from the model after assignment, so the model
                // and the cache hold the same episode object.
                OttContentCache.put(model.latestEpisode)
                AppLog.getInstance().debug("r", "Finished Loading latest available episode: " + model.latestEpisode)
            }
            else -> {
                val callback = target as InlineInfoModule
                val card = value as CardModel
                val contentData = card.getContent()
                val module = callback
                // Without content data nothing is injected: the error is logged and, when a focus
                // view exists, it becomes clickable again and a toast shows the unavailable
                // string.
                if (contentData != null) {
                    InlineInfoModule.injectInlineView(module, card)
                } else {
                    val log = AppLog.getInstance()
                    log.error("h", "Error while injecting inline: empty content data")
                    val view = module.focusView
                    if (view != null) {
                        view.isClickable = true
                        ToastHelper.showToast(
                            view.context,
                            (AppManager.component as AppComponent).strings().getString(R.string.unavailable)
                        )
                    }
                }
            }
        }
    }

    /**
     * Maps one value per kind: kind 0 wraps listings into a batch, kind 1 turns an emergency alert
     * into a Completable, and any other kind passes a list through after signalling a sync.
     */
    override fun apply(value: Any?): Any? {
        when (kind) {
            0 -> {
                val loader = target as ListingLoader
                val items = value as List<*>
                return ListingBatch(loader, items)
            }
            1 -> {
                val manager = target as EmergencyAlertManager
                val alert = value as AlertAudio
                // The event is logged for every alert that reaches here, including ones that end
                // up showing no new screen.
                AppLog.getInstance().logEvent(EmergencyAlertEvent())
                val alertPresenterType2 = (manager.view as TvNavigator).currentScreen
                val result: Completable
                // When the navigator already shows an alert screen, the result completes at once,
                // so the incoming alert opens no second alert screen.
                if (alertPresenterType2 is EasAlertFragment) {
                    result = Completable.complete()
                } else {
                    val alertPresenter = EasAlertFragment()
                    // Otherwise the Completable finishes when the observable built around
                    // EasAlertSubscriber terminates; that subscriber gets the manager, a fresh
                    // alert screen and the audio.
                    result = Completable.fromObservable(
                        ObservableCreate(EasAlertSubscriber(manager, alertPresenter, alert))
                    )
                }
                return result
            }
            else -> {
                val manager = target as CloudSyncManager
                val items = value as List<*>
                // With no syncEvents subject nothing is emitted, but the items are still returned
                // unchanged, so downstream sees the same list either way.
                val subject: PublishSubject<Boolean>? = manager.syncEvents
                subject?.onNext(true)
                return items
            }
        }
    }

    override fun onCleared() {
        val screen = target as SettingsScreen.OptionScreen
        // The shared active overlay reference is cleared before the screen is dismissed, so
        // OverlayManager no longer points at the closing screen.
        OverlayManager.activeOverlay = null
        screen.dismiss()
    }

    /**
     * A null holder is ignored; otherwise the holder's fragment must be a MobilePlaybackFragment
     * or the cast fails.
     */
    override fun resumePlayback() {
        val holder = target as FragmentHolder?
        if (holder != null) {
            val fragment = holder.fragment as MobilePlaybackFragment
            fragment.resumePlayer()
        }
    }

    /**
     * One-argument handler whose meaning depends entirely on kind; kinds with no branch of their
     * own fall to the last branch and update a clock TextView.
     */
    override fun call(value: Any?) {
        when (kind) {
            0 -> {
                val contentData = target as ContentData
                val throwable = value as Throwable
                val log = AppLog.getInstance()
                // On a failed series detail load, the episode itself is posted as a single recent,
                // using its own resume point.
                log.debug("y", "Failed to load Series Detail. Posting Episode recent")
                val arrayList = ArrayList<Any?>()
                arrayList.add(RecentsHelper.createRecent(contentData, contentData.resumePoint))
                RecentsHelper.postRecents(arrayList)
            }
            1 -> {
                val source = target as ContentDataSource<*>
                val totalHits: Int = source.totalHits
                // Counts one more hit each time this handler fires, whatever value arrives.
                source.totalHits = totalHits + 1
            }
            2 -> {
                val callback = target as CardPresenter.LoadCallback
                val card = value as CardModel
                val presenter = callback.presenter
                // The card is wired for focus, bound and refreshed before it joins the row, and
                // only then is the presenter marked loaded.
                presenter.cardView.setFocusUpView(presenter.focusUpView)
                val cardView = presenter.cardView
                (presenter.binder as CardBinder).onCardBound(cardView, card)
                presenter.cardView.refresh()
                presenter.row.attach(presenter.cardView)
                presenter.setLoaded(true)
            }
            3 -> {
                val provider = target as DmaProvider
                val throwable = value as Throwable
                // Both the pending request and the cached info are dropped before the error is
                // examined, so a failed lookup leaves the provider empty.
                provider.dmaRequest = null
                provider.dmaInfo = null
                // The non-null assertion throws if no error can be extracted from the throwable.
                val mobiErrorException = MobiRestUtility.extractMobiError(throwable)!!
                val str = mobiErrorException.errorCode
                // Known service codes map to fixed numbers, e.g. "GA4002" gives 7 and "DMA5001"
                // gives 9; any other code passes -1 to the formatter together with the "LOC"
                // prefix.
                val num = ErrorCodeBuilder.format(
                    when (str) {
                        "DMA4001" -> 6
                        "DMA5001" -> 9
                        "DMA5002" -> 10
                        "GA4002" -> 7
                        "GA4004" -> 8
                        else -> -1
                    },
                    "LOC",
                    mobiErrorException
                )
                val log = AppLog.getInstance()
                val errorMessage = mobiErrorException.errorMessage
                log.error(
                    "DmaProvider",
                    "DMA Service API request failed with " + num + ", message " + errorMessage +
                        " Stack trace - " + mobiErrorException.printStackTrace() + " "
                )
                // The zip code in the logger is reset after every failure of this request.
                AppLog.getInstance().retaLogger.updateZipCode(null)
            }
            4 -> (target as CachedListModel).cache.clear()
            // The list replaces the store's entries; it is not merged with what was there.
            5 -> (target as ListStore).entries = value as List<*>
            6 -> (target as ProfileManager2).contents = value as List<ContentData>
            8 -> (target as BaseActivity).refreshUI(null)
            9 -> {
                val fragment = target as MobilePlaybackFragment
                AppLog.getInstance().debug("MobilePlaybackFragment", "Buffering timeout occured")
                // Playback is stopped before the alert is shown, so the error dialog does not sit
                // over a running player.
                fragment.stopPlayer()
                AppLog.getInstance().debug("MobilePlaybackFragment", "Showing network error Alert")
                // The error code is built from prefix "NET" and code 1 and shown in the network
                // timeout alert along with the title and message.
                val alert = ErrorCodeBuilder("NET")
                alert.code = 1
                val errorCode = alert.build()
                val alert2: AlertBuilder = ErrorAlert.Builder(ErrorType.NETWORK_ERROR)
                alert2.titleRes = R.string.network_timeout_error_title
                alert2.messageRes = R.string.network_timeout_error_message
                alert2.setErrorCode(errorCode)
                alert2.show()
            }
            10 -> {
                val handler = target as TVDeeplinkActionHandler
                val context = handler.context
                // Shows a fixed no-result message through the handler's own context and resource
                // provider; the incoming value is not read.
                val message = handler.resourceProvider.getString(R.string.alexa_play_request_no_result)
                ToastHelper.showMessage(context, message)
            }
            11 -> {
                val presenter = target as NumberEntryPresenter
                // Zeros are dropped only until the first other digit: "007" submits "7", "1007"
                // stays "1007", and "000" submits an empty string.
                val sb = StringBuilder()
                // Drop leading zeros
                var leadingDone = false
                for (c in (value as String).toCharArray()) {
                    if (leadingDone || c != '0') {
                        sb.append(c)
                        leadingDone = true
                    }
                }
                presenter.submit(sb.toString())
            }
            else -> {
                val view = target as TextView?
                if (view != null) {
                    // A null TextView is left alone; otherwise the current time from TimeUtil is
                    // formatted into it.
                    val date = Date(TimeUtil.currentTimeMillis())
                    // Hours and minutes with the AM/PM marker, as the clock in the top bar shows them.
                    view.text = TimeUtil.format("h:mm a", date)
                }
            }
        }
    }

    override fun onDialogDismissed(dialog: AlertDialog) {
        val state = target as DialogState
        // Only records that the dialog went away; the dialog itself is not read.
        state.dismissed = true
    }

    override fun subscribe(emitter: CompletableEmitter) {
        val requester = target as LoginRequester
        // The emitter goes to LoginResultCallback, so whether and how this Completable finishes is
        // up to that callback.
        requester.loginManager.tryToLogin(LoginResultCallback(emitter))
    }

    override fun keep(item: Any?): Boolean {
        // Keeps a recents row only when target, a list of ids, contains its contentId.
        return (target as List<*>).contains((item as RecentsData).contentId)
    }

    override fun onDialogButtonClicked(which: Int) {
        when (kind) {
            // Kind 0 hands the pressed button straight to the restore task; other kinds treat
            // target as a Context.
            0 -> ForegroundRestoreLoggedInStateTask.onRestoreDialogResult(target as RestoreCallback, which)
            else -> {
                val context = target as Context
                // Only the button with value -2 opens airplane mode settings; with any button, all
                // alerts are dismissed afterwards.
                if (which == -2) {
                    val intent = Intent("android.settings.AIRPLANE_MODE_SETTINGS")
                    // The intent is started from a plain Context, with this fixed flag value set
                    // on it.
                    intent.flags = 268435456
                    context.startActivity(intent)
                }
                AlertModel.dismissAll()
            }
        }
    }

    override fun onErrorAction(errorType: ErrorType) {
        when (kind) {
            // Kind 12 runs the optional action first, then reports the dismissal and closes all
            // alerts; a null action still leads to both AlertModel calls.
            12 -> {
                val runnable = target as Runnable?
                runnable?.run()
                AlertModel.onDismissed()
                AlertModel.dismissAll()
            }
            else -> (target as MainScreen).viewPager.selectPage(0, true)
        }
    }

    override fun onPinEntered(str: String?) {
        when (kind) {
            17 -> {
                val fragment = target as VerifyPinFragment
                // A null PIN is dropped without calling verifyPin.
                str?.let { fragment.pinViewModel().verifyPin(it) }
            }
            18 -> {
                val fragment = target as CreatePinFragment
                val binding = fragment.binding
                // The keyboard is hidden before the confirm screen opens; the new screen gets the
                // entered PIN under the key "pinAdded".
                ConnectUtils.hideKeyboard(binding.pin as TVCustomPinEditTextView)
                val confirmFragment = ConfirmPinFragment()
                val bundle = Bundle()
                bundle.putCharSequence("pinAdded", str)
                confirmFragment.arguments = bundle
                (fragment.navigator as TvNavigator).show(confirmFragment)
            }
            19 -> {
                val fragment = target as SetupPinFragment
                (fragment.progress as ProgressIndicator).show()
                fragment.pinViewModel().savePin(str!!, fragment.loginCallback!!)
            }
            // The PIN challenge over rated content: the PIN is checked, and the right one lets the
            // content play (TVParentalControlOverlay.onPinVerified) and closes the challenge.
            21 -> (target as parental.ui.PinChallengeFragment).pinVerifier.verify(str)
            // The parental controls switch: the PIN is checked, then the controls turn off when on and
            // on when off, and the screen leaves.
            22 -> (target as parental.ui.ParentalControlToggleFragment).pinToggle.toggle(str)
            else -> {
                val fragment = target as ResetPinFragment
                // With no loginCallback nothing happens; with one, a null PIN throws at the
                // assertion.
                fragment.loginCallback?.let { fragment.pinViewModel().changePin(str!!, it) }
            }
        }
    }

    /**
     * Every kind delivers the captured Metadata to each listener, which must be a Player.Listener.
     */
    override fun invoke(listener: Any) {
        when (kind) {
            else -> {
                val metadata = target as Metadata
                (listener as Player.Listener).onMetadata(metadata)
            }
        }
    }

    /**
     * Kind 9 merges two season results into the combined source; every other kind files a program
     * under its channel.
     */
    override fun call(first: Any?, second: Any?): Any? {
        return when (kind) {
            9 -> CombinedSeriesSource.mergeSeasonResults(target as CombinedSeriesSource, first as SeasonEpisodes, second as SeasonEpisodes)
            else -> {
                val map = target as Map<*, *>
                val contentData = first as ContentData
                val lng = second as Long
                val program: ProgramData = contentData.program
                // The item is added only when its channel already has a list in the map and the
                // program ended at or before the given time, e.g. end_time 1000 with time 1200
                // adds it, end_time 1300 does not.
                val x = map[program.channel_id] as MutableList<ContentData>?
                if (x != null && program.end_time <= lng) {
                    x.add(contentData)
                }
                // The content is returned unchanged whether or not it was added.
                contentData
            }
        }
    }

    /**
     * Parses a thumbnail listing into the controller's list on status 200; other statuses schedule
     * a retry or report failure.
     */
    fun onThumbnailsLoaded(response: SeekResponse, json: JSONObject?) {
        val controller = target as VisualSeekController
        // The time is taken once here and used both for the retry window and as the completion
        // time.
        val now = ServerClock.now()
        val statusCode = response.code
        if (statusCode == 200) {
            if (json != null) {
                try {
                    val jSONArray = json.get("thumbnails") as JSONArray
                    val arrayList = controller.thumbnails
                    val string = jSONArray.getJSONObject(0).getString("file")
                    // The extension is taken from the first dot in the first entry's file name,
                    // e.g. "a.jpg" gives ".jpg", and is reused for every generated live name.
                    val substring = string.substring(string.indexOf("."), string.length)
                    val liveWindow = controller.liveWindow
                    // "vod" and "catchup" are matched ignoring case, but "recordings" only matches
                    // exactly; any type outside these and "live" adds no thumbnails yet is still
                    // reported as parsed.
                    if (!"vod".equals(controller.contentType, ignoreCase = true) &&
                        !"catchup".equals(controller.contentType, ignoreCase = true) &&
                        "recordings" != controller.contentType
                    ) {
                        if ("live".equals(controller.contentType, ignoreCase = true)) {
                            controller.seekDuration = liveWindow
                            // The interval is the gap between the first two entries and is kept
                            // from before when that gap is not positive.
                            val nextTime = Integer.parseInt(jSONArray.getJSONObject(1).getString("time"))
                            val firstTime = Integer.parseInt(jSONArray.getJSONObject(0).getString("time"))
                            if (nextTime > firstTime) {
                                controller.thumbnailInterval = nextTime - firstTime
                            }
                            // startTime is in milliseconds, so it is divided by 1000 to compare
                            // with the listing's times, which are read as seconds.
                            val startSecond = (controller.startTime / 1000L).toInt()
                            // Live streams: build thumbnail names from the first entry at or after the start
                            var index = 0
                            while (index < jSONArray.length()) {
                                var time = Integer.parseInt(jSONArray.getJSONObject(index).getString("time"))
                                if (time >= startSecond) {
                                    // Names are generated from the first entry at or after the
                                    // start through one live window: with times 100 and 106, start
                                    // 103000 ms and window 30000 ms, names run over 106, 112, ...
                                    // up to 136, named 17.jpg, 18.jpg and so on from time / 6.
                                    val endTime = liveWindow / 1000 + time
                                    while (time <= endTime) {
                                        arrayList.add(Thumbnail(time, (time / 6).toString() + substring))
                                        time += controller.thumbnailInterval
                                    }
                                    // Only the first qualifying entry starts generation; later
                                    // entries are not read.
                                    break
                                }
                                index++
                            }
                        }
                    } else {
                        // Non-live types copy each entry's time and file as they stand.
                        for (i in 0 until jSONArray.length()) {
                            val entry = jSONArray.getJSONObject(i)
                            arrayList.add(Thumbnail(Integer.parseInt(entry.getString("time")), entry.getString("file")))
                        }
                        // The interval comes from the first two items of the controller's list, so
                        // the list needs at least two items here.
                        val secondTime = (arrayList[1] as Thumbnail).time
                        val firstTime = (arrayList[0] as Thumbnail).time
                        if (secondTime > firstTime) {
                            controller.thumbnailInterval = secondTime - firstTime
                        }
                        if ("vod".equals(controller.contentType, ignoreCase = true)) {
                            // For vod the seek range ends at the last thumbnail's time; catchup
                            // and recordings use the live window instead.
                            controller.seekDuration = (arrayList[arrayList.size - 1] as Thumbnail).time
                        } else {
                            controller.seekDuration = liveWindow
                        }
                    }
                    controller.onThumbnailsParsed()
                } catch (e: JSONException) {
                    // A malformed listing is only logged; the request is still completed and the
                    // listener told below.
                    Log.e("d", "Failed to buildAndRequestVSData() with exception " + e.message)
                }
            }
            // With status 200 the request completes and the listener is told, even when the body
            // was null or failed to parse.
            controller.onRequestComplete(now)
            val listener = controller.listener
            if (listener != null) {
                listener.onSeekDataReady(response, controller.thumbnailInterval, true)
            }
        } else if (now - controller.startTime <= 180000L) {
            val subscription = controller.retrySubscription
            if (subscription != null) {
                // Any pending retry is cancelled first, so only one timer is waiting at a time.
                subscription.unsubscribe()
                controller.retrySubscription = null
            }
            val unit = TimeUnit.SECONDS
            val scheduler = Schedulers.computation()
            // The retry fires after 30 seconds on the computation scheduler and runs RetryHandler
            // for this controller.
            controller.retrySubscription = rx.Completable.timer(
                30L, unit, scheduler
            ).subscribe(VisualSeekController.RetryHandler(controller))
        } else {
            // Past the retry window the listener is told with an interval of 0.
            controller.listener.onSeekDataReady(response, 0, true)
        }
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val searchBar = target as SearchBar
        // The search bar is focusable in touch mode exactly while touch exploration is on.
        searchBar.isFocusableInTouchMode = enabled
    }
}
