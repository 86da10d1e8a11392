/*
 * Bundles unrelated callbacks into one class: the constructor fixes a kind and three untyped
 * slots, and call casts the slots and its argument to whatever that kind needs. Kind 0 pages an
 * aggregator tile list into an emitter, kind 1 shows a poster, kind 2 forwards a profile request,
 * kind 3 checks a recording request, and any other kind may open a PIN prompt for playback.
 * onResult ignores kind and starts profile initialisation from the slots.
 */
package app.tiles

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.pin.PinPrompt
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.runInitAndFetchProfilesTask
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingNotifier
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.QueryParams
import com.symerex.client.connect.mobile.playback.MobilePlaybackCallback
import com.symerex.client.connect.mobile.playback.MobilePlaybackController
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import actions.ActionCallback
import images.PosterLoaderHost
import results.ContentResult
import results.ResultListener
import results.ResultSink
import rx.Emitter
import rx.Observable
import rx.observables.BlockingObservable
import streams.ResultSubscriber
import streams.ValueSubscriber

class TaskDispatcher : ActionCallback, ResultListener {
    val handler: Any?
    val arg1: Any?
    val arg2: Any?
    val kind: Int

    constructor(kind: Int, handler: Any?, arg1: Any?, arg2: Any?) {
        this.kind = kind
        this.handler = handler
        this.arg1 = arg1
        this.arg2 = arg2
    }

    /**
     * Kind 2 constructor: the callback goes into arg1 and the string into arg2, matching the casts
     * in the kind 2 branch of call.
     */
    constructor(manager: ProfileManager, value: String, callback: Runnable) {
        kind = 2
        handler = manager
        arg2 = value
        arg1 = callback
    }

    // functions.ActionCallback
    override fun call(o: Any?) {
        when (kind) {
            0 -> {
                val queryParams = handler as QueryParams
                val repository = arg1 as TileRepository
                val tileListId = arg2 as String
                val emitter = o as Emitter<AggregatorTileListResponse>
                // Only the first request uses the first-page length; later ones use the next-page
                // length, so with 10 and 20 configured the requests ask for 10, 20, 20 and so on.
                var length = AppServices.getClientConfig().getInt("featured_screen_first_page_length")
                var nextTileId: String? = ""
                // Loads the tile list batch by batch until no next tile id is returned
                do {
                    // queryParams is one object reused for every request; each pass writes length
                    // and the latest next_tile_id into it before the map is built.
                    queryParams.put("length", length.toString())
                    if (StringUtils.isNotEmpty(nextTileId)) {
                        queryParams.put("next_tile_id", nextTileId!!)
                    }
                    try {
                        Logger.getInstance().debug("c", "Load next aggregator batch")
                        // Defaults are reapplied for each batch, so start_time and timeslice are
                        // taken fresh for every request.
                        TileRepository.QueryDefaults.applyDefaults(queryParams)
                        val map = queryParams.build()
                        val tileListV2: Observable<AggregatorTileListResponse> =
                            repository.mAggregatorAPI.getTileListV2(tileListId, map)
                        // Blocks the subscribing thread until the request yields its one response;
                        // single() fails if the call completes without an item.
                        val response = BlockingObservable.from(
                            tileListV2.take(1).single()
                        ).single() as AggregatorTileListResponse
                        Logger.getInstance().debug("c", "Loaded batch")
                        nextTileId = response.next_tile_id
                        emitter.onNext(response)
                    } catch (e: Exception) {
                        emitter.onError(e)
                        return
                    }
                    length = AppServices.getClientConfig().getInt("featured_screen_next_page_length")
                } while (StringUtils.isNotEmpty(nextTileId))
                emitter.onCompleted()
            }
            1 -> {
                val host = handler as PosterLoaderHost
                val container = arg1 as ViewGroup?
                val imageView = arg2 as ImageView
                val result = o as ContentResult
                // The poster is drawn only when the container is null or not visible, and only
                // from the first result item, falling back to the wallpaper when showContentImage
                // returns false.
                val visible = container != null && container.visibility == View.VISIBLE
                if (StringUtils.hasElements(result.items) && !visible) {
                    val data: ContentData = result.items[0]
                    val binding = host.binding
                    if (!binding.showContentImage(imageView, data)) {
                        binding.showWallpaper(imageView, data)
                    }
                }
            }
            2 -> ProfileManager.handleProfileRequest(
                handler as ProfileManager,
                arg2 as String,
                arg1 as Runnable,
                o as ValueSubscriber
            )
            3 -> {
                val actionHandler = handler as RecordingActionHandler
                val listener = arg1 as RecordingStateListener
                val data = arg2 as ContentData
                val blackout = o as Boolean
                // A blackout result shows a long toast and reports the action as completed to the
                // listener, without offering the record dialog.
                if (blackout) {
                    val notifier = actionHandler.notifier
                    val message = notifier.strings.getString(R.string.alert_record_blackout_message)
                    val duration = ToastHelper.Duration.LONG
                    ToastHelper.showToast(notifier.context, message, duration, 24)
                    RecordingNotifier.notifyActionCompleted(listener)
                } else if (actionHandler.ensureRecordingQuota(data, listener)) {
                    actionHandler.showRecordDialog(data, listener)
                }
            }
            else -> {
                val controller = handler as MobilePlaybackController
                val activity = arg1 as Activity
                val value = arg2 as String
                val subscriber = o as ResultSubscriber
                val screenUtils = ScreenUtils.instance
                val callback = MobilePlaybackCallback(subscriber)
                // The prompt, whose callback wraps the subscriber, is shown only when ScreenUtils
                // reports nothing showing; otherwise the call returns without touching the
                // subscriber.
                if (!screenUtils.isShowing()) {
                    screenUtils.show(PinPrompt(activity, callback, value))
                }
            }
        }
    }

    // results.ResultListener
    override fun onResult(resultSink: ResultSink) {
        // Reads the slots as ProfileManager, Context and String whatever the kind, and passes
        // resultSink straight to runInitAndFetchProfilesTask.
        runInitAndFetchProfilesTask(
            handler as ProfileManager,
            arg1 as Context,
            arg2 as String,
            resultSink
        )
    }
}
