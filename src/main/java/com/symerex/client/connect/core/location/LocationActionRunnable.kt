/*
 * Serves as both an RxJava Action0 and a Func1 fallback, running whichever unrelated action its
 * integer type selects against an untyped argument. Each branch casts actionArg to the type it
 * needs, so the type number and the argument must be paired by whoever constructs the object. Any
 * type without its own branch treats the argument as a ProfileDetailsFullViewFragment. The error
 * form discards the throwable and runs the same action.
 */
package com.symerex.client.connect.core.location

import mediasession.PlaybackSession as MediaSessionController
import app.util.CoreUtils
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.connect.core.models.RecordingContentLoader
import com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel
import com.symerex.client.connect.core.profile.ProfileManager2
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.ui.SeriesRecordingOptionsFlowFragment
import com.symerex.client.connect.tv.MediaResumer
import com.symerex.client.connect.tv.StartOverController
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment
import com.summitbroadband.tv.platform.R
import app.base.BasePlayer

/**
 * Runs one of several actions on its argument, chosen by the action type.
 */
class LocationActionRunnable(private val actionArg: Any?, private val actionType: Int) : rx.functions.Action0, rx.functions.Func1<Throwable?, Any?> {
    /**
     * A mismatched type and argument throws ClassCastException here when the action runs, not when
     * the object is built.
     */
    override fun call() {
        when (actionType) {
            1 -> (actionArg as BasePlayer).stop()
            2 -> (actionArg as StreamSessionManager).closeSession()
            // Type 3 changes nothing; it only logs the refId of the playback request.
            3 -> Logger2.getInstance().info("MediaSession", "fetching full session model for ref id {}", (actionArg as MediaSessionController.PlaybackRequest).refId)
            4 -> {
                val recordingLoader = actionArg as RecordingContentLoader
                val pItems = recordingLoader.pendingItems
                // Both picks are taken before either list is cleared, then each list's contents
                // are replaced in place with its own pick.
                val recentPending = CoreUtils.pickRecentContent(pItems)

                val lItems = recordingLoader.loadedItems
                val recentLoaded = CoreUtils.pickRecentContent(lItems)

                pItems.clear()
                pItems.addAll(recentPending)
                lItems.clear()
                lItems.addAll(recentLoaded)
            }
            5 -> {
                val aarg = actionArg as TilesAggregatorModuleModel
                aarg.log("Fetching Tiles")
                // Empties the model's items in place after logging that tiles are being fetched.
                aarg.items.clear()
            }
            6 -> {
                val presenter = actionArg as SeriesOptionsPresenter
                presenter.actionPresenter.clearProgress()

                val options = presenter.seriesRecordingModel.options
                val existing = options.existing
                // The extension message needs an existing recording, a changed post-roll and a new
                // post-roll other than 0; for example 600 becomes an extension value of "10", and
                // 90 gives "1" because the division is integer.
                if (existing != null && options.updated.postRoll != existing.postRoll && options.updated.postRoll != 0) {
                    presenter.actionPresenter.showToast(presenter.actionPresenter.dataProvider.format(
                            if (options.updated.allowReruns) R.string.extend_series_postroll_message else R.string.extend_new_only_series_postroll_message,
                            ImmutableMap.of("{SERIES_TITLE}", presenter.seriesRecordingModel.title,
                                    "{CHANNEL_LIST}", options.channelNames(),
                                    "{EXTENSION_VALUE}", (options.updated.postRoll / 60).toString()))!!)
                    // Both branches finish with the same complete call; only the toast text
                    // differs.
                    presenter.complete(5, true)
                } else {
                    presenter.actionPresenter.showToast(presenter.actionPresenter.dataProvider.format(
                            if (options.updated.allowReruns) R.string.series_recording_confirmation else R.string.series_recording_new_only_confirmation,
                            ImmutableMap.of("{SERIES_TITLE}", presenter.seriesRecordingModel.title, "{CHANNEL_NAME}", options.channelNames()))!!)
                    presenter.complete(5, true)
                }
            }
            7 -> (actionArg as Sequence.SequentialTaskSequence).taskComplete()
            // A null argument is allowed here and makes the action do nothing.
            8 -> (actionArg as Function0<*>?)?.invoke()
            9 -> {
                val optionsFlowFragment = actionArg as SeriesRecordingOptionsFlowFragment
                // The model's current options are copied into the fragment's selection before the
                // presenter updates.
                optionsFlowFragment.selectedOptions = optionsFlowFragment.seriesRecordingModel.options
                optionsFlowFragment.presenter.update()
            }
            // The resumer's host must be a TvController, or the cast throws.
            10 -> ((actionArg as MediaResumer).host as TvController).resetPlayback()
            11 -> {
                val start = actionArg as StartOverController.StartOverMediaCallback
                // started takes whether playback is active at the moment this action runs.
                start.controller.started = start.controller.playbackHost.isPlaybackActive
            }
            12 -> (actionArg as MediaSessionFactory.SessionCallback).onComplete()
            else -> run {
                val actArg = actionArg as ProfileDetailsFullViewFragment
                (actArg.controller as TvController).clearProfile()
                val profileManager = ProfileManager2.getInstance()
                actArg.context?.applicationContext
                // The profile list is refreshed after the controller's profile is cleared.
                profileManager.refresh()
            }
        }
    }

    /**
     * As the fallback of a failed lookup (onErrorReturn): runs the action, and the lookup yields
     * null in place of its value.
     */
    override fun call(error: Throwable?): Any? {
        // The throwable itself is never examined.
        call()
        return null
    }
}
