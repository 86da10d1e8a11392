/*
 * Runs one of several deferred actions as an rx Action0, choosing by an integer kind and casting
 * target and extra to the types that action expects. Kinds 0 to 3 restart the channel load, end
 * playback of a program, log an app's open time, or start playback of a URI. Any other kind
 * applies a visual seek frame to a session token. A kind paired with the wrong target or extra
 * type throws ClassCastException when call runs, not when the dispatcher is built.
 */
package com.symerex.client.connect.core.epg

import android.content.ComponentName
import android.net.Uri
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.PlaybackTask
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.TvMenuNavigator
import com.symerex.client.connect.tv.playbackState
import com.symerex.client.connect.tv.playerView
import com.symerex.client.connect.tv.userExperienceModel
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.visualseek.MobiVisualSeekProvider
import com.summitbroadband.tv.platform.R
import flags.PlaybackFlags
import media.MediaSessionManager as PlayerManager
import app.player.LivePlayer
import postroll.PostrollManager as PostrollHelper
import postroll.PostrollFragment as PostrollScreen
import prefs.PreferenceUtils as ConfigPrefs
import rx.functions.Actions
import seek.SessionTokenBase

/**
 * The meaning of target and extra depends on kind, so the same constructor serves every action
 * without a subclass per case.
 */
internal class EpgActionDispatcher(
        private val kind: Int,
        private val target: Any?,
        private val extra: Any?
) : rx.functions.Action0 {
    override fun call() {
        when (kind) {
            ACTION_INCREMENTAL_LOAD -> {
                val channelManager = target as EpgChannelManager
                val channelObservable = extra as rx.Completable
                // The lock keeps cancel and replace as one step, so at most one subscription is
                // stored in allChannelsSubscription at a time.
                synchronized(channelManager.lock) {
                    val subscription = channelManager.allChannelsSubscription
                    if (subscription != null && !subscription.isUnsubscribed) {
                        subscription.unsubscribe()
                    }
                    // doOnSubscribe runs ChannelSubscriber as the load starts and doOnTerminate
                    // runs PlaybackTask on completion or error. subscribe() starts the load at
                    // once, and the returned subscription is kept so the next call can cancel it.
                    channelManager.allChannelsSubscription = channelObservable.doOnSubscribe(ChannelSubscriber(channelManager, 1))
                            .doOnTerminate(PlaybackTask(channelManager, 1))
                            .subscribe()
                }
            }
            ACTION_FINISH_LAST_PROGRAM_PLAYBACK -> {
                LivePlayer.finishPlaybackWithProgram(target as LivePlayer, extra as ProgramRecord)
            }
            ACTION_UPDATE_APP_OPEN_TIME -> {
                val component = extra as ComponentName
                LaunchItemsManager.log("Updated last opened time for $component")
            }
            ACTION_START_PLAYBACK -> {
                val helper = target as PlaybackHelper
                val uri = extra as Uri?
                if (true != ConfigPrefs.getBoolean(R.string.pref_config_disable_playback)) {
                    // Open menus are hidden and reset before playback so they do not stay over the
                    // new content.
                    val menuHolder = helper.menuHolder
                    if (menuHolder != null) {
                        val navigator = menuHolder.viewHost as MenuNavigator
                        val menu = navigator as TvMenuNavigator
                        menu.hideMenus(true)
                        menu.resetMenuState()
                    }
                    val restoreState = helper.request.restoreState
                    val controller = helper.controller as TvController
                    controller.playbackState.restoreState = restoreState
                    // In lite UX mode, live content always ends in LIVE_MODE; the non-live check
                    // further down is skipped for it.
                    val liteLive = (AppManager.appComponent as AppComponent).getConfig().isLiteUXMode() && helper.content.isLiveContent()
                    val postrollHelper = TvController.postrollHelper
                    // Any pending postroll is cleared and turned off. A postroll screen still on
                    // display is dismissed so it does not cover the new playback.
                    if (postrollHelper != null) {
                        postrollHelper.pendingContent = null
                        postrollHelper.active = false
                        val navigator = postrollHelper.navigator
                        if (navigator != null) {
                            val screen = (navigator as TvMenuNavigator).currentScreen
                            if (screen is PostrollScreen) {
                                PostrollHelper.log("Dismiss Postroll Screen")
                                val current = postrollHelper.navigator
                                if (current != null) {
                                    (current as TvMenuNavigator).dismissCurrent(true)
                                }
                            }
                        }
                    }
                    val timingLogger = helper.request.timingLogger
                    timingLogger?.addSplit("constructed Uri")
                    // With a null URI, only the menu, restore-state and postroll steps above take
                    // effect, and no warning is logged.
                    if (uri != null) {
                        val playerView = controller.playerView
                        playerView.mainHandler.post(androidx.activity.b_2(playerView, 22))
                        val player = PlayerManager.getInstance().activePlayer
                        if (player != null) {
                            val activePlayer = PlayerManager.getInstance().activePlayer
                            // The player is started only when the active player is not already
                            // playing this URI.
                            if (!(activePlayer != null && activePlayer.isPlaying(uri))) {
                                val fullUx = !(AppManager.appComponent as AppComponent).getConfig().isLiteUXMode()
                                Logger2.getInstance().debug("o0", "startPlayback URI == {}", uri)
                                // The configuration copies resume position and auto-play from the
                                // request, and takes the silent and full-UX switches from global
                                // flags and config.
                                val configuration = PlaybackConfiguration()
                                configuration.timingLogger = timingLogger
                                val request = helper.request
                                configuration.resumePosition = request.resumePosition
                                configuration.silentPlayback = PlaybackFlags.silentPlayback
                                configuration.fullUx = fullUx
                                configuration.autoPlay = request.autoPlay
                                // When authorizeAndStart returns false, nothing below runs and the
                                // helper gets onPlaybackError instead.
                                if (player.authorizeAndStart(uri, configuration)) {
                                    if (helper.request.showLoadingScreen) {
                                        val loadingContent = helper.content
                                        (helper.menuNavigator as TvMenuNavigator).showLoading(loadingContent)
                                        timingLogger?.addSplit("showing loading screen")
                                    }
                                    val content = helper.content
                                    // Silent playback leaves the experience model's content as it
                                    // was.
                                    if (!PlaybackFlags.silentPlayback) {
                                        // A program that is airing now is shown as its channel, so
                                        // the UI tracks the channel rather than that single
                                        // airing. If the channel is not found, the content is left
                                        // unchanged.
                                        if (content.type == ContentData.Type.PROGRAM && content.isCurrentlyAiring()) {
                                            val channel = AppManager.epgComponent.getEpgChannelManager().getChannel(content.programData.channel_id)
                                            if (channel != null) {
                                                controller.userExperienceModel.content = ContentDataMapper.fromChannel(channel)
                                            }
                                        } else {
                                            controller.userExperienceModel.content = content
                                        }
                                    }
                                    // Mode example: a recorded program with forceLive false gets
                                    // NON_LIVE_MODE. A channel, a forced-live request or live
                                    // content gets LIVE_MODE.
                                    if (!liteLive) {
                                        val playing = helper.content
                                        if (playing.type != ContentData.Type.CHANNEL && !helper.request.forceLive && !playing.isLiveContent()) {
                                            controller.userExperienceModel.mode = UserExperienceModel.Mode.NON_LIVE_MODE
                                            return
                                        }
                                    }
                                    controller.userExperienceModel.mode = UserExperienceModel.Mode.LIVE_MODE
                                    return
                                }
                                helper.onPlaybackError("authorizeAndStartPlaybackForUri failed", null)
                                return
                            }
                        }
                        // Reached when there is no active player, or when the active player
                        // already plays this URI.
                        Logger2.getInstance().warn("o0", "Item is already being played.")
                    }
                }
            }
            else -> {
                // Any kind other than 0 to 3 lands here and is treated as a seek frame for a
                // session token.
                val seekFrame = target as MobiVisualSeekProvider.SeekFrame
                val sessionTokenBase = extra as SessionTokenBase
                val seekInfo = seekFrame.seekInfo
                if (seekInfo != null) {
                    // Seek info is attached only when the frame carries some. A flush then
                    // releases the token after that attach, and the offset is set in every case.
                    sessionTokenBase.attach(seekInfo, seekFrame.position, seekFrame.provider.providerDuration)
                }
                if (seekFrame.flush) {
                    sessionTokenBase.release()
                }
                sessionTokenBase.setOffset(seekFrame.offset)
                // The pending id is passed on once, then cleared on the frame so a later run does
                // not send it again.
                seekFrame.pendingId?.let {
                    sessionTokenBase.setPendingId(it)
                    seekFrame.pendingId = null
                }
            }
        }
    }

    companion object {
        private const val ACTION_INCREMENTAL_LOAD = 0
        private const val ACTION_FINISH_LAST_PROGRAM_PLAYBACK = 1
        private const val ACTION_UPDATE_APP_OPEN_TIME = 2
        private const val ACTION_START_PLAYBACK = 3
    }
}
