/*
 * Drives playback on the TV screen. It picks what to play (the initial content, the active
 * profile's previous channel, or a channel switch) and turns a PlaybackRequest2 into a
 * Completable. That Completable either reuses the current media session or creates a new one and
 * authenticates the request. Only one request subscription is held at a time: each start method
 * unsubscribes the old one before storing the new one, and exitPlayback cancels it and stops the
 * main session. viewHost must also be a MainMenuNavigator and a ChannelItem wherever the code
 * casts it.
 */
package com.symerex.client.connect.tv.playback

import android.net.Uri
import androidx.media3.exoplayer.h0_2
import androidx.media3.exoplayer.z_2
import alert.ErrorAlert
import authentication.PlaybackAuthenticator
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgActionDispatcher
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginCallAction
import com.symerex.client.connect.core.networks.SwitchFunction
import com.symerex.client.connect.core.util.RefLoadFunc
import com.symerex.client.connect.core.util.SharedPrefs
import com.symerex.client.connect.core.device.DeviceActionTask
import com.symerex.client.connect.mobile.playback.PlaybackActionHandler
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.MainMenuNavigator
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.rest.data.Profile
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import app.core.AppComponent
import interop.RxConversions
import app.media.url.AppSettingsHolder
import app.media.url.ContentUtil
import rx.Subscription as RequestSubscription
import recording.SeriesRecordingController
import requests.PlaybackRequest2
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers as UiSchedulers
import app.mediasession.UiActionDispatcher
import startup.PlaybackHelperFunction
import tiles.ChannelSwitchFunction
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays

class PlaybackHelper(@JvmField val playbackCallback: PlaybackHost,
                     viewHost: MenuNavigator) {

    /**
     * Read through request, which throws while this is still null.
     */
    @JvmField var playbackRequest: PlaybackRequest2? = null
    var subscription: RequestSubscription? = null
    val viewHost: MenuNavigator
    @JvmField var currentContent: ContentData? = null
    @JvmField
    var exoPlayer: z_2? = null

    /** The request being played (the same as [playbackRequest]); set before playback starts. */
    val request: PlaybackRequest2
        get() = playbackRequest!!

    /** The content being played (the same as [currentContent]); set before playback starts. */
    val content: ContentData
        get() = currentContent!!

    /** The host the playback reports to (the same as [playbackCallback]). */
    @JvmField
    val controller: PlaybackHost = playbackCallback

    /** What holds the menus over the playback: this helper, whose [viewHost] is their navigator. */
    val menuHolder: PlaybackHelper?
        get() = this

    /** The navigator of the screens over the playback (the same as [viewHost]). */
    val menuNavigator: MenuNavigator
        get() = viewHost

    /** Playback could not start: shows the error, as [showPlaybackError]. */
    fun onPlaybackError(msg: String?, t: Throwable?) = showPlaybackError(msg, t)

    /** Starts the first playback of the screen, as [startInitialPlayback]. */
    fun start(isFromDeepLink: Boolean) = startInitialPlayback(isFromDeepLink)

    // Get the initial content data and initiate playback
    fun startInitialPlayback(isFromDeepLink: Boolean) {
        // Cancels any chain still running, so its result cannot start playback after this newer
        // request.
        if (subscription != null) {
            subscription!!.unsubscribe()
            subscription = null
        }
        // Hands the initial content, on the main thread, to PlaybackHelperFunction along with
        // isFromDeepLink. Errors reach PlaybackStepCallback(this, 0) before the subscriber's error
        // handler sees them.
        subscription = ChannelSelector.getInitialContent()
                .observeOn(UiSchedulers.mainThread())
                .flatMapCompletable(PlaybackHelperFunction(this, isFromDeepLink))
                .observeOn(UiSchedulers.mainThread())
                .doOnError(PlaybackStepCallback(this, 0))
                .subscribe(DeviceActionTask(5),
                        h0_2(8))
    }

    fun restorePreviousChannel() {
        if (subscription != null) {
            subscription!!.unsubscribe()
            subscription = null
        }

        val appSettings = AppSettingsHolder.getInstance().getCurrentItem()
        val request: Single<ContentData?>
        // The stored previous channel is tried only when the current settings item is live content
        // whose asset type is "channel". Otherwise the initial content is used, as in
        // startInitialPlayback.
        if (appSettings != null && "channel" == appSettings.liveContent.assetType) {

            var previousChannel: EpgChannel? = null

            // Look up the previous channel stored in the local data of the active profile
            var previousChannelId = ""
            val activeProfile: Profile? = (AppManager.component as AppComponent).getProfileManager().getActiveProfile()
            if (activeProfile != null) {
                val sharedPrefs = SharedPrefs.getInstance()
                sharedPrefs.ensureInitialized()
                // Profile data is kept as JSON in shared preferences. A parse that throws
                // IOException gives null, and null falls back to an empty LocalProfiles.
                val json = sharedPrefs.preferences.getString("local_profile_data", "")
                val profiles: LocalProfiles? = if (json != null) {
                    try {
                        SharedPrefs.localProfilesAdapter.fromJson(json)
                    } catch (e: IOException) {
                        null
                    }
                } else {
                    null
                }
                val localProfiles = profiles ?: LocalProfiles()
                // This is the entry whose profile_id matches the active profile. If there is none,
                // previousChannelId stays empty and no channel is looked up.
                val profileData: LocalProfileData? = localProfiles.local_profiles
                        .firstOrNull { it.profile_id == activeProfile.profile_id }
                        ?.copy()
                        ?.copy()
                if (profileData != null) {
                    previousChannelId = profileData.previous_channel_id
                }
            }

            if (!previousChannelId.isEmpty()) {
                Logger2.getInstance().debug("i", "previousChannelID is not empty id {}", previousChannelId)
                previousChannel = AppManager.bootstrap.getEpgManager().findChannel(previousChannelId)

                val isPlayableChannel = ChannelSelector.isPlayable(previousChannel)
                Logger2.getInstance().debug("i", "channel Playable = {}", isPlayableChannel)

                // If channel is unplayable set previousChannel to null
                if (previousChannel == null || !isPlayableChannel) {
                    previousChannel = null
                }
            }

            if (previousChannel != null) {
                val contentData = ContentDataMapper.fromChannel(previousChannel)
                request = Single.just(contentData)
            } else {
                // Emits null instead of an error, so PlaybackNavigator receives null when there is
                // no playable previous channel.
                request = Single.just(null)
            }

        } else {
            request = ChannelSelector.getInitialContent()
        }

        // Unlike startInitialPlayback, this chain has no doOnError step. The content goes to
        // PlaybackNavigator on the main thread.
        subscription = request
                .observeOn(UiSchedulers.mainThread())
                .flatMapCompletable(PlaybackNavigator(this))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(DeviceActionTask(6),
                        h0_2(9))
    }

    /**
     * Changes channel on the io scheduler, always in DIRECTION_UP, then continues on the main
     * thread with ChannelSwitchFunction(this, 11). Nothing is subscribed here; the caller
     * subscribes to the returned Completable.
     */
    fun switchChannelObservable(channel: EpgChannel): Completable {
        return ChannelSelector.changeChannel(channel, Schedulers.io(), TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_UP)
                .observeOn(UiSchedulers.mainThread())
                .flatMapCompletable(ChannelSwitchFunction(this, 11))
    }

    /** Switches to the guide's channel with this id, as above; fails when the guide has no such channel. */
    fun switchChannelObservable(channelId: String?): Completable {
        // A null id and an id the guide cannot find both produce the error Completable, not an
        // exception thrown to the caller.
        val channel = channelId?.let { AppManager.bootstrap.getEpgManager().findChannel(it) }
            ?: return Completable.error(IllegalStateException("No channel with id $channelId in the guide"))
        return switchChannelObservable(channel)
    }

    fun startPlaybackRequest(playbackRequest: PlaybackRequest2) {
        if (subscription != null) {
            subscription!!.unsubscribe()
            subscription = null
        }
        // The old chain is already cancelled at this point. So in BACKGROUND the call only stops
        // the pending request and starts nothing.
        if (AppManager.lifecycle.state == AppLifecycle.State.BACKGROUND) return
        // Success goes to LoginCallAction(2) and errors go to PlaybackStepCallback(this, 1).
        subscription = createPlaybackObservable(playbackRequest)
                .subscribe(LoginCallAction(2),
                        PlaybackStepCallback(this, 1))
    }


    fun startPlayback(content: ContentData?) {
        // Null content does nothing at all; even the running chain is left as it is.
        if (content == null) return
        startPlaybackRequest(PlaybackRequest2(content))
    }

    /** Plays what [request] asks for, as [startPlaybackRequest] does. */
    fun startPlayback(request: PlaybackRequest2) = startPlaybackRequest(request)

    /** Plays what [request] asks for, as [startPlaybackRequest] does. */
    fun play(request: PlaybackRequest2) = startPlaybackRequest(request)

    fun createPlaybackObservable(contentRequest: PlaybackRequest2): Completable {
        val contentUri: Uri
        try {
            // If no URI can be built from the request, the Completable fails instead of throwing
            // to the caller.
            contentUri = ContentUtil.getPlaybackUri(contentRequest)
        } catch (e: IllegalArgumentException) {
            Logger2.getInstance().error("o0", "exception in getting uri to startPlayback: {}", e)
            return Completable.error(e)
        }

        val mediaSession = AppSettingsHolder.getInstance().session
        // When the current session already plays this URI, only PlaybackActionRunner(this, 0)
        // runs, on the main thread. No new session is created and no authentication is done.
        return if (mediaSession != null && mediaSession.isCurrentUri(contentUri)) {
            val action = PlaybackActionRunner(this, 0)
            Completable.fromAction(action)
                    .subscribeOn(UiSchedulers.mainThread())
        } else {
            val createSessionTask = UiActionDispatcher(4, this, contentRequest)
            val getSessionTask = Completable.fromAction(createSessionTask)
            // viewHost must be a MainMenuNavigator here, because its activity is needed for
            // authentication and error handling.
            val activity = (viewHost as MainMenuNavigator).activity

            // UiActionDispatcher sets up the session first. The request is then authenticated
            // unless SeriesRecordingController.skipPlaybackChecks is set. On completion
            // EpgActionDispatcher gets the URI; on error PlaybackActionHandler gets the activity.
            return getSessionTask
                    .andThen(if (SeriesRecordingController.skipPlaybackChecks)
                        Completable.complete()
                    else
                        RxConversions.toCompletable(PlaybackAuthenticator().authenticate(activity, contentRequest, true)))
                    .observeOn(UiSchedulers.mainThread())
                    .doOnCompleted(EpgActionDispatcher(3, this, contentUri))
                    .doOnError(PlaybackActionHandler(4, this, activity))
        }
    }

    fun buildPlaybackObservable(contentData: ContentData?, fromBackground: Boolean): Completable {
        // Null content fails at once, before the fallback below is attached, so RefLoadFunc never
        // sees this error.
        if (contentData == null) {
            return Completable.error(RuntimeException("No initial channel found"))
        }

        val request = PlaybackRequest2(contentData)
        val observable: Completable
        // Coming from background, the rights for the content's single channel are queried first,
        // and SwitchFunction decides what to do with the request. Otherwise playback is built
        // directly.
        if (fromBackground) {
            observable = ChannelSelector.queryChannelRights(
                    ArrayList(Arrays.asList(contentData.channel)))
                    .flatMapCompletable(SwitchFunction(5, this, request) as rx.functions.Func1<ArrayList<EpgChannel>, Completable>)
        } else {
            observable = createPlaybackObservable(request)
        }
        // A failure on either path is passed to RefLoadFunc(1, this, contentData), whose
        // Completable takes the place of the error.
        return observable.onErrorResumeNext(RefLoadFunc(1, this, contentData) as rx.functions.Func1<Throwable, Completable>)
    }

    /**
     * Ends playback: the pending request is cancelled and the main media session is stopped. With
     * showMenu the menu is shown over the stopped player.
     */
    fun exitPlayback(showMenu: Boolean) {
        if (subscription != null) {
            subscription!!.unsubscribe()
            subscription = null
        }
        // If there is no media controller or no transport controls, nothing is stopped, but the
        // menu step below still runs.
        AppSettingsHolder.getInstance().mediaController?.transportControls?.stop()
        // viewHost must be a ChannelItem whenever showMenu is true.
        if (showMenu) {
            (viewHost as ChannelItem).openMenu()
        }
    }

    /** Closes playback, as [exitPlayback]. */
    fun close(showMenu: Boolean) = exitPlayback(showMenu)

    /*
     * Shows an alert containing the specified error msg
     */
    fun showPlaybackError(msg: String?, t: Throwable?) {
        Logger2.getInstance().debug("NET003DEBUG", "PlaybackHelper showError")

        // The alert text is the message prefixed with "PlaybackHelper error: "; a null message
        // appears as the text null.
        val builder = ErrorAlert.ErrorAlertBuilder("PlaybackHelper error: " + msg)
        // PlaybackActionRunner(this, 1) is the action offered by the alert.
        builder.setAction(PlaybackActionRunner(this, 1))
        builder.show((viewHost as MainMenuNavigator).activity)
    }

    companion object {
        const val defaultFlags = 0
    }

    init {
        // viewHost is assigned only here. The property initializers above run before this block
        // and do not read it.
        this.viewHost = viewHost
    }
}
