/*
 * Hosts the full-screen background video player on TV and reacts to what its media session
 * reports. Each time the view is created, it opens a fresh media session and registers a
 * controller callback on the main thread. That callback turns playback states into UI: a delayed
 * buffering spinner, a 15-second restart watchdog, silent retries, and error dialogs or the
 * network error screen. Several triggers restart playback through refreshPlaybackState, which
 * stops at once and posts a resumed start: in-home status changes, HDMI changes, the watchdog,
 * retries and errors. At the end of a programme the code shows a postroll screen, or falls back to
 * recording, DVR-only, live-channel or exit handling. The view callbacks use the session and
 * lateinit views, so onCreateView must run before any session event arrives.
 */
package com.symerex.client.connect.tv.playback

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.lifecycle.PlaybackLifecycleState
import com.symerex.client.connect.core.log.AppLogger
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.postroll.PostrollLoader
import com.symerex.client.connect.core.media.session.MediaSessionWrapper
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.core.util.HdmiAudioDeviceCallback
import com.symerex.client.connect.core.util.PlayNextButtonController
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.metadata.MetadataFormatter
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TVHdmiListener
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment as RecordingsFragment
import com.symerex.client.mediaengine.PlayerBufferingCause
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R

import alert.ErrorAlert
import alert.GenericErrorAlertBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as SchedulerProvider
import common.CommonUtils
import app.core.AppComponent
import alert.AlertModel
import diagnostics.DiagnosticCodeBuilder as ErrorCodeBuilder
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import channelmeta.ChannelMetadata as PlaybackMetadata
import mediasession.PlaybackSession as MediaSessionController
import mediasession.PlaybackPermissionProvider
import com.symerex.client.connect.core.util.ParentalControls
import parental.ui.ParentalBaseFragment
import playbackflow.PlaybackGuard
import requests.PlaybackRequest2 as PlaybackRequest
import app.playback.PlaybackSessionModel as PlaybackItem
import playbackstats.PlaybackStatistics
import sessioninfo.SessionInfo as SessionStatistics
import postroll.PostrollFragment
import postroll.PostrollManager
import io.reactivex.rxjava3.core.Observable
import rxschedulers.RxSchedulers
import session.SessionConfig
import app.media.url.AppSettingsHolder as SessionManager
import settings.SettingsStore
import strings.Dictionary
import subtitles.SubtitleTrack as TrackSelection

import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver

import java.util.concurrent.TimeUnit

import rx.schedulers.Schedulers
import com.symerex.client.connect.tv.currentItem
import com.symerex.client.connect.tv.activeTimer
import com.symerex.client.connect.tv.stop

/**
 * Serves both as the session's playback listener and as its playback permission provider. The
 * session controller calls back into the on* methods below, and isPlaybackAllowed answers
 * permission checks.
 */
class BackgroundPlaybackFragment : Fragment(), MediaSessionController.PlaybackListener, PlaybackPermissionProvider {

    companion object {
        const val ZERO = 0
    }

    /**
     * Created in onCreateView and released in onDestroyView. Many methods dereference it with !!,
     * so calling them before a view exists throws.
     */
    @JvmField var mediaSession: MediaSessionWrapper? = null
    /**
     * Taken from SessionManager right after createSession. playbackStateCallback is registered on
     * it with mainHandler, so state changes arrive on the main thread.
     */
    var mediaController: MediaControllerCompat? = null
    /**
     * The pending one-second timer that shows the buffering spinner. cancelDelayedHide disposes it
     * and sets it to null, so at most one is pending.
     */
    var delayedHideObserver: LambdaObserver<*>? = null
    /**
     * Used to run startPlayback on a later pass of the main loop, after the stop call that
     * precedes it has returned.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned in onCreate. onSessionUpdated replaces its session, onStopped and onReady zero its
     * times, and each state change calls update.
     */
    lateinit var stats: PlaybackStatistics
    /** Buffering times of the playback, set when the buffering spinner is shown. */
    @JvmField
    val statsTracker = PlaybackStatistics()
    /**
     * Shown only when the video diagnostics flag is true; see onCreateView.
     */
    lateinit var mStats: TextView
    lateinit var bufferingSpinner: ProgressBar
    /**
     * Hidden by hideNetworkError and shown by showNetworkTimeoutError.
     */
    lateinit var networkErrorLayout : LinearLayout
    /**
     * Starts with the NET code-1 message set in onCreateView; showNetworkTimeoutError replaces the
     * text.
     */
    lateinit var networkTimeoutText : TextView

    /**
     * The 15-second watchdog started on buffering. Null means none is pending, and a new one is
     * only created while it is null. Repeated buffering states therefore do not restart the
     * countdown.
     */
    var timeoutObserver: LambdaObserver<*>? = null
    /**
     * Non-null while a 412, 409 or generic media alert built here is up; while set, another alert
     * of those kinds is not shown. The 412 and 409 alerts clear it from their dismiss handlers.
     */
    @JvmField var errorDialog: ErrorAlert.ErrorAlertBuilder? = null
    lateinit var splashImageView: SimpleDraweeView
    lateinit var postrollImageView: SimpleDraweeView
    /**
     * Supplies the localized texts for the network timeout and error alert bodies. It is resolved
     * once in init.
     */
    val dictionary: Dictionary
    lateinit var buttonController: PlayNextButtonController
    /**
     * Hidden with its click listener removed by hidePlayNextButton. Its listener is set in
     * onPositionChanged while the play-next prompt is shown.
     */
    lateinit var playNextButton: AnimatedButton
    /**
     * Built in init from the profile manager and client config. It is started on entering PLAYING
     * when no timer is active, and stopped on error, onStop and onDestroy.
     */
    val recoveryController: StandbyTimer
    /**
     * Set in onPause. When true, onResume leaves the controller alone, because playback was
     * allowed to continue behind.
     */
    var visibleBehind: Boolean = false
    /**
     * Holds the last result of buttonController.update, which is fed back into the next update.
     * onPlaybackStarted resets it to false.
     */
    var mPostrollShown: Boolean = false
    /**
     * Milliseconds, taken from each PLAYING state. startPlayback divides it by 1000, so 90500 ms
     * resumes at 90 s.
     */
    @JvmField var lastPosition: Long = 0L
    /**
     * Kept so onDestroy can dispose the in-home subscription.
     */
    var inHomeObserver: LambdaObserver<*>? = null
    /**
     * Captured on entering BUFFERING and cleared on STOPPED. startPlayback does nothing while it
     * is null.
     */
    @JvmField var currentPlayback: PlaybackItem? = null
    /**
     * While true, the non-playing branch of the state callback leaves the network error screen up.
     * It is reset in onCreateView and on PLAYING.
     */
    var errorScreenShown: Boolean = false

    /**
     * Cast to TvNavigator when reading the menu fragment, the overlay stack and the current
     * fragment.
     */
    @JvmField var presenter: MenuNavigator? = null

    /**
     * Cast to TvController in onProgramEnded, and passed to PlaybackHelper for starting or exiting
     * playback.
     */
    @JvmField var fragmentHost: PlaybackHost? = null

    /** The TV screen host the player's screens (standby, loading) are shown on. */
    val uiFragment: MenuNavigator?
        get() = presenter

    /**
     * Runs at construction, before any lifecycle callback. It fills the val fields from the app
     * component, so recoveryController exists before onCreate attaches its listener.
     */
    init {
        (AppManager.component as AppComponent).initialize()
        dictionary = (AppManager.component as AppComponent).getDictionary()
        val deviceParams: ClientConfig = (AppManager.component as AppComponent).getClientConfig()
        val clock: ProfileManager = (AppManager.component as AppComponent).getProfileManager()
        this.recoveryController = StandbyTimer(clock, deviceParams)
    }

    /**
     * Created once and reused when the view is recreated. Its receiver and audio callback are
     * registered in onCreateView and released in onDestroy.
     */
    var hdmiListener: TVHdmiListener? = null
    /**
     * A single instance, so retryCount and previousState survive across errors. It is registered
     * in onCreateView and unregistered in onDestroyView.
     */
    val playbackStateCallback = PlaybackStateCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every change in in-home status restarts playback with resume. The empty error consumer
        // means a failing publisher only ends the subscription.
        val inHomeStatusChangedPublisher = (AppManager.component as AppComponent)
            .getProfileManager()
            .inHomeStatusChangedPublisher
        val inHomeStatus: Observable<Boolean> = RxJavaInterop.toV3Observable(inHomeStatusChangedPublisher)
        val observer = LambdaObserver<Boolean>(
            { refreshPlaybackState() },
            { },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        inHomeStatus.subscribe(observer)
        inHomeObserver = observer
        (AppManager.component as AppComponent).getSettingsStore()
        // Reloads settings before onCreateView reads the video diagnostics flag.
        SettingsStore.reload()
        stats = PlaybackStatistics()
        // The timer's listener is attached here because recoveryController is built in init,
        // before the fragment is created.
        recoveryController.listener = StandbyTimeoutListener(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.tv_background_playback_fragment, container, false)
        mStats = rootView.findViewById(R.id.textviewmediastats)
        splashImageView = rootView.findViewById(R.id.splash_image_view)
        postrollImageView = rootView.findViewById(R.id.postroll_background_image)
        bufferingSpinner = rootView.findViewById(R.id.media_buffering_spinner)
        networkErrorLayout = rootView.findViewById(R.id.network_error_message)
        networkTimeoutText = rootView.findViewById(R.id.network_timeout_error_textview)
        // Builds the NET code-1 diagnostic appended to the default timeout text.
        // showNetworkTimeoutError later replaces it with a MED code.
        val errorCodeBuilder = ErrorCodeBuilder("NET")
        errorCodeBuilder.code = 1
        val errorMessage = errorCodeBuilder.build()
        val networkTimoutErrorMessage = resources.getString(R.string.network_timeout_error_message) + errorMessage
        networkTimeoutText.text  = networkTimoutErrorMessage
        val frameLayout = rootView.findViewById<FrameLayout>(R.id.playback_video_view)
        // A session left from an earlier view is released before a new one is created, since every
        // onCreateView creates a fresh session.
        mediaSession?.let {
            AppLogger.getInstance().debug("BackgroundPlaybackFragment", "release existing session: {}  and creating a new one", it.sessionController.toString())
            it.release()
        }
        playNextButton = rootView.findViewById(R.id.play_next_episode_float_button)
        // The session renders into playback_video_view. The mediaController used below is then
        // read from SessionManager after this call.
        mediaSession = SessionManager.getInstance().createSession(activity, frameLayout, "BackgroundPlaybackFragment", this)
        val controller = SessionManager.getInstance().mediaController
        mediaController = controller
        // Passing mainHandler delivers all PlaybackStateCallback calls on the main thread, where
        // it touches views.
        controller.registerCallback(playbackStateCallback, mainHandler)

        // Makes this fragment receive the on* listener calls. onDestroyView removes it before
        // releasing the session.
        mediaSession!!.sessionController.addListener(this)

        val videoDiag = SettingsStore.getFlag(R.string.pref_config_video_diag)
        // The equals check treats a missing flag the same as false, so the stats view stays GONE.
        mStats.visibility = if (java.lang.Boolean.TRUE.equals(videoDiag)) View.VISIBLE else View.GONE
        errorScreenShown = false

        // Must follow the mediaController assignment above, since the controller is built from it.
        buttonController = PlayNextButtonController(mediaController)
        if (hdmiListener == null) {
            hdmiListener = TVHdmiListener()
        }
        val listener: HDMIListener = hdmiListener!!
        val hostContext: Context = context!!
        val filter = IntentFilter()
        filter.addAction("HDMI_CABLE_CONNECTED")
        filter.addAction("HDMI_CABLE_DISCONNECTED")
        val sdkVersion = Build.VERSION.SDK_INT
        // Below API 23, HDMI audio plugging is watched through the broadcast. From API 23 on, an
        // AudioDeviceCallback is used instead.
        if (sdkVersion < 23) {
            filter.addAction("android.media.action.HDMI_AUDIO_PLUG")
        }
        hostContext.registerReceiver(listener, filter)
        if (sdkVersion >= 23) {
            val audioManager = hostContext.getSystemService("audio") as AudioManager?
            if (audioManager != null) {
                // Unregisters the listener's previous callback so that a recreated view does not
                // leave two registered on the AudioManager.
                listener.audioDeviceCallback?.let { audioManager.unregisterAudioDeviceCallback(it) }
                listener.audioDeviceCallback = HdmiAudioDeviceCallback(listener)
                audioManager.registerAudioDeviceCallback(listener.audioDeviceCallback, null)
            }
        }
        // Any HDMI state change restarts playback from the last position.
        hdmiListener!!.onHdmiStateChanged = {
            refreshPlaybackState()
        }

        return rootView
    }

    /**
     * Uses context!!, so it relies on the fragment still being attached here. The AudioManager
     * callback is removed before the receiver is unregistered and the listener released.
     */
    override fun onDestroy() {
        super.onDestroy()
        val observer = inHomeObserver
        // Disposal is skipped when the subscription already ended, for example through an error.
        if (observer != null && !observer.isDisposed) {
            DisposableHelper.dispose(observer)
        }
        cancelTimeoutObserver()
        recoveryController.stop()
        val listener: HDMIListener? = hdmiListener
        if (listener != null) {
            val hostContext: Context = context!!
            if (Build.VERSION.SDK_INT >= 23 && listener.audioDeviceCallback != null) {
                val audioManager = hostContext.getSystemService("audio") as AudioManager?
                audioManager?.unregisterAudioDeviceCallback(listener.audioDeviceCallback)
            }
            hostContext.unregisterReceiver(listener)
            listener.release()
        }
    }

    /**
     * Reverses onCreateView in the opposite order: controller callback, session listener, then the
     * session itself. The global playing flag is then cleared, since no state callback will report
     * it anymore.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mediaController?.unregisterCallback(playbackStateCallback)
        mediaSession!!.sessionController.removeListener(this)
        mediaSession!!.release()
        PlaybackLifecycleState.getInstance().isPlaying = false
    }

    /**
     * On Fire TV, visibleBehind is always false, so onResume may resume playback. Elsewhere, the
     * code only acts below Android O.
     */
    override fun onPause() {
        super.onPause()
        AppLogger.getInstance().debug("BackgroundPlaybackFragment", "onPause")
        if (AppManager.deviceType == DeviceType.FIRE_TV) {
            visibleBehind = false
            return
        }
        // Below O, the activity asks to stay visible behind only while PLAYING. When that is
        // refused or not playing, the content is paused, and onResume later resumes it.
        if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            val state = mediaController!!.playbackState
            visibleBehind = if (state != null && state.state == PlaybackStateCompat.STATE_PLAYING) {
                activity!!.requestVisibleBehind(true)
            } else {
                activity!!.requestVisibleBehind(false)
            }

            AppLogger.getInstance().debug("BackgroundPlaybackFragment", "onPause : mVisibleBehind : {}", visibleBehind)

            if (!visibleBehind) {
                mediaController!!.transportControls.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Resumes only if a navigator is set, playback was not kept running behind, and the
        // controller reports PAUSED. Other states are left alone.
        if (presenter != null && !visibleBehind) {
            val controller = mediaController
            if (controller != null && controller.playbackState?.state == PlaybackStateCompat.STATE_PAUSED) {
                mediaController!!.transportControls.play()
            }
            AppLogger.getInstance().debug("BackgroundPlaybackFragment", "onResume : startPlayback()")
        }
        CommonUtils.trackScreenView("Media Player")
        // Clears any play-next prompt from before the pause; onPositionChanged shows it again when
        // due.
        hidePlayNextButton()
    }

    override fun onStart() {
        super.onStart()
        // The splash shows the marketing tiles of the user's case until something plays.
        mainHandler.post(app.dispatch.TaskDispatcher(this, 25))
    }

    override fun onStop() {
        super.onStop()
        AppLogger.getInstance().debug("BackgroundPlaybackFragment", "onStop")
        // Stops the standby timer and the stream while the fragment is not visible. onResume only
        // resumes a PAUSED stream, not a stopped one.
        recoveryController.stop()
        stopPlayback()
    }

    /**
     * Replays currentPlayback. A live item restarts from its live content, otherwise from its
     * content. The resume position is lastPosition converted to seconds.
     */
    fun startPlayback(resume: Boolean) {
        AppLogger.getInstance().debug("BackgroundPlaybackFragment", "Starting playback")
        currentPlayback?.let { playbackItem ->
            val model: PlaybackHelper = PlaybackHelper(fragmentHost, presenter)
            model.startPlayback(PlaybackRequest(if (playbackItem.isLive) playbackItem.liveContent else playbackItem.content).apply {
                this.resume = resume
                this.resumePosition = lastPosition / 1000
            })
        }
    }

    /** What the background session plays now; null without a session or before it has one. */
    fun getSession(): PlaybackItem? = mediaSession?.sessionController?.currentSession

    /** The view the background video plays in; null while the fragment has no view. */
    val videoView: View?
        get() = view?.findViewById(R.id.playback_video_view)

    /**
     * Does nothing without a controller. With one, it stops transport and cancels the session's
     * blackout controller, which assumes mediaSession is set whenever mediaController is.
     */
    fun stopPlayback() {
        mediaController?.let {
            it.transportControls.stop()
            mediaSession!!.sessionController.blackoutController.cancel()
        }
    }

    /**
     * The start is posted rather than called directly, so it runs after stopPlayback has returned.
     * resume=true continues from lastPosition.
     */
    fun refreshPlaybackState() {
        stopPlayback()
        mainHandler.post {
            startPlayback(true)
        }
    }

    /** Stops the session and starts the current item again; [resume] continues from the last position. */
    fun restartPlayback(resume: Boolean) {
        // Same sequence as refreshPlaybackState, but the caller chooses whether to resume.
        stopPlayback()
        mainHandler.post {
            startPlayback(resume)
        }
    }

    override fun onDataReceived(data: ByteArray?) {

    }

    override fun onMetadataChanged(metadata: PlaybackMetadata?, statistics: SessionStatistics?) {
        SettingsStore.getFlag(R.string.pref_config_video_diag)
    }

    /**
     * Keeps the latest session statistics on stats.
     */
    override fun onSessionUpdated(sessionData: SessionStatistics?) {
        stats.session = sessionData
    }

    /**
     * update returns whether the play-next prompt is shown for this position. While it is, and a
     * next episode exists, the button starts that episode's offered content. The listener is set
     * again on every position tick while the prompt shows.
     */
    override fun onPositionChanged(pos: Long) {
        val controller = buttonController
        val button = playNextButton
        val shown = mPostrollShown
        mPostrollShown = controller.update(pos, getPlaybackItem(), button, shown)
        if (mPostrollShown && getPlaybackItem()!!.nextEpisode != null) {
            playNextButton.setOnClickListener {
                getPlaybackItem()!!.nextEpisode?.getOffered()?.let { PlaybackHelper(fragmentHost, presenter).startPlayback(it) }
            }
        }
    }

    override fun onProgressUpdated(position: Long, duration: Long) {

    }

    override fun onPlaybackCompleted() {

    }

    override fun onPlaybackPaused() {

    }

    /**
     * Each new start clears postroll state from the previous item. If the content is eligible, the
     * postroll is loaded asynchronously; an offered one goes to the shared postroll manager and
     * becomes nextEpisode. A load failure or ineligible content clears the manager and
     * nextEpisode, so onProgramEnded falls back to the non-postroll path.
     */
    override fun onPlaybackStarted() {
        mPostrollShown = false
        postrollImageView.visibility = View.GONE
        val playbackItem = SessionManager.getInstance().currentItem
        if (playbackItem != null && playbackItem.content != null) {
            PostrollLoader()
            if (PostrollLoader.isEligible(playbackItem.content)) {
                PostrollLoader().load(playbackItem.content)
                    .doOnSuccess { postroll -> if (postroll.getOffered() != null) TvController.postrollManager?.postroll = postroll }
                    .subscribe({ postroll -> playbackItem.nextEpisode = postroll }, {
                        TvController.postrollManager?.let { it.postroll = null; it.shown = false }
                        playbackItem.nextEpisode = null
                    })
            } else {
                val postrollManager = TvController.postrollManager
                if (postrollManager != null) {
                    postrollManager.postroll = null
                    postrollManager.shown = false
                }
                playbackItem.nextEpisode = null
            }
        }
    }

    /**
     * Takes one of two paths. If the shared manager holds a postroll, it shows its background
     * image and marks it shown; that counts as handled even when the postroll screen is not
     * pushed. Otherwise playback continues or exits depending on the kind of content.
     */
    override fun onProgramEnded() {
        hidePlayNextButton()
        val backgroundView: ImageView? = postrollImageView
        val postrollManager = TvController.postrollManager
        var postrollHandled = false
        if (postrollManager != null) {
            PostrollManager.log("onEndOfMedia: " + postrollManager.postroll)
            val postroll = postrollManager.postroll
            if (postroll != null) {
                var currentFragment: Fragment? = null
                if (backgroundView != null) {
                    val image: ImageData?
                    if (postroll.hasNextEpisode()) {
                        val nextEpisode = postroll.nextEpisode
                        image = if (nextEpisode != null) CommonUtils.getBackgroundImage(nextEpisode) else null
                    } else {
                        val recommendation = postroll.recommendation
                        image = if (recommendation != null) CommonUtils.getBackgroundImage(recommendation) else null
                    }
                    if (image != null) {
                        backgroundView.visibility = View.VISIBLE
                        val imageBuilder = FrescoImage.Builder(backgroundView)
                        imageBuilder.setImage(image)
                        imageBuilder.setScaleType(1)
                        imageBuilder.load()
                    }
                }
                // Marked shown before the push, so it is set even when the screen below is not
                // pushed.
                postrollManager.shown = true
                val navigator = postrollManager.navigator
                if (navigator != null) {
                    currentFragment = (navigator as TvNavigator).currentFragment
                }
                // The postroll screen is only pushed when no overlay is open and the current screen is hidden
                if (navigator != null && (navigator as TvNavigator).overlayStack.getDepth() == 0
                    && currentFragment != null && currentFragment.isHidden) {
                    val pendingPostroll = postrollManager.postroll
                    if (pendingPostroll != null) {
                        PostrollManager.log("Push Postroll Screen")
                        val postrollFragment = PostrollFragment()
                        postrollFragment.postroll = pendingPostroll
                        val target = postrollManager.navigator
                        if (target != null) {
                            postrollFragment.navigator = target
                            (target as TvNavigator).showFragment(postrollFragment, true)
                        }
                    }
                }
                postrollHandled = true
            }
        }
        // Without a postroll, a recording is refreshed first. DVR-only mode shows the splash. A
        // live item that has a recording tunes back to its channel. Everything else exits
        // playback.
        if (!postrollHandled) {
            val navigator = presenter
            val host = fragmentHost
            val splash = splashImageView
            val playbackItem = SessionManager.getInstance().currentItem
            val tvController = host as TvController
            if (tvController.isRecordingPlayback() && playbackItem != null && playbackItem.recording != null) {
                val content = tvController.currentItem.content
                val recording: Recording = SessionManager.getInstance().currentItem.recording
                // The refresh runs on the io scheduler, and the result is delivered back through
                // mainHandler. A failed refresh exits playback.
                RecordingUtils.refreshRecording(recording).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.from { command -> mainHandler.post(command) })
                    .subscribe(RecordingEndAction(tvController, content, navigator, recording),
                        { PlaybackHelper(tvController, navigator).exitPlayback(false) })
            } else if (ConnectUtils.isDvrOnlyMode()) {
                // In DVR-only mode the splash artwork is shown. The recordings screen is opened
                // unless an individual recording is still ongoing.
                splash.visibility = View.VISIBLE
                ArtworkHelper.getInstance().load(1, splash)
                val content = tvController.currentItem.content
                if (content == null || content.type != ContentData.Type.INDIVIDUAL_RECORDING
                    || "ongoing" != content.recordingData.recording_status) {
                    val recordingsFragment = RecordingsFragment()
                    (navigator as TvNavigator).showFragment(recordingsFragment, true)
                }
            } else if (playbackItem != null && playbackItem.recording != null && playbackItem.isLive) {
                // The channel comes from the live item's programme data. If the guide has no such
                // channel, playback exits instead of retuning.
                val channelId = SessionManager.getInstance().currentItem.liveContent.programData.channel_id
                val channel = AppManager.epgManager.getGuide().findChannel(channelId)
                if (channel != null) {
                    val data = ContentDataMapper.fromChannel(channel)
                    PlaybackHelper(tvController, navigator).startPlayback(data)
                } else {
                    PlaybackHelper(tvController, navigator).exitPlayback(false)
                }
            } else {
                PlaybackHelper(tvController, navigator).exitPlayback(false)
            }
        }
    }

    override fun onContentChanged(epgChannel: EpgChannel?, type: MediaSessionType?, startOver: Boolean) {

    }

    /**
     * Clears the timing fields so the next session's times start from zero.
     */
    override fun onStopped() {
        val playbackStats = stats
        playbackStats.startTime = 0L
        playbackStats.readyTime = 0L
    }

    /**
     * Skips the parental check when a parental screen is already current, which avoids a second
     * overlay. A restricted item gets the overlay with its rating text, and PlaybackStartCallback
     * acts as the unlock action.
     */
    override fun onReady() {
        stats.readyTime = 0L
        val navigator = presenter
        val host = fragmentHost
        val controller = mediaController
        if (navigator != null && SessionManager.getInstance().currentItem != null
            && (navigator as TvNavigator).currentFragment !is ParentalBaseFragment) {
            // The programme airing on the channel (the channel itself carries no rating), else what the session plays.
            val content = SessionManager.getInstance().currentItem.liveContent?.programData?.let { ContentDataMapper.fromProgram(it) } ?: SessionManager.getInstance().currentItem.content
            if (ParentalControls.isRestricted(content)) {
                val unlockAction = PlaybackStartCallback(navigator, content, controller, host)
                TVParentalControlOverlay.show(
                    MetadataFormatter.format(content, "{parental_guidance_rating}"),
                    navigator,
                    unlockAction
                )
            }
        }
    }

    override fun onTracksChanged(tracksGroup: List<TrackSelection>?, tracksSelections: TrackSelection?) {

    }

    /**
     * Decides through PlaybackGuard. It receives refreshPlaybackState and stopPlayback as the two
     * actions it may run. The session controller is null when there is no session.
     */
    override fun isPlaybackAllowed(): Boolean {
        val wrapper = mediaSession
        val sessionController = if (wrapper != null) wrapper.sessionController else null
        return PlaybackGuard.check(
                { refreshPlaybackState() },
                { stopPlayback() },
                sessionController)
    }

    /** A playback failure shown as the network error screen (e.g. 826: buffering too long). */
    fun reportError(errorCode: Int, message: String) = showNetworkTimeoutError(errorCode, message)

    /**
     * Builds a MED diagnostic from errorCode and appends it to the localized timeout text. It logs
     * an error event and shows the error layout. It needs mediaSession for the connection records,
     * so it throws if no session exists.
     */
    fun showNetworkTimeoutError(errorCode: Int, message: String){
        AppLogger.getInstance().debug(
            "NET008DEBUG", "Showing network timeout error due to {}, most recent connection records: {}", message,
            mediaSession!!.sessionController.getConnectionRecords()
        )
        val errorCodeBuilder = ErrorCodeBuilder("MED")
        errorCodeBuilder.code = errorCode
        val errorMessage = errorCodeBuilder.build()
        val fullMessage = String.format("%s %s", dictionary.getString(R.string.network_timeout_error_message), errorMessage)
        AppLogger.getInstance().logEvent(ErrorEvent("Generic network error", fullMessage, "Network Error"))
        networkTimeoutText.text = fullMessage

        networkErrorLayout.visibility = View.VISIBLE
        AppLogger.getInstance().info(
            "BackgroundPlaybackFragment", "Showing network error screen : {} message : {}",
            message,
            fullMessage
        )
    }

    /**
     * Safe to call repeatedly: disposal is skipped when already disposed, and the field always
     * ends up null.
     */
    fun cancelDelayedHide() {
        val observer = delayedHideObserver
        if (observer != null && !observer.isDisposed) {
            DisposableHelper.dispose(observer)
        }
        delayedHideObserver = null
    }

    /**
     * Setting the field to null lets the next BUFFERING state start a new 15-second watchdog.
     */
    fun cancelTimeoutObserver() {
        val observer = timeoutObserver
        if (observer != null && !observer.isDisposed) {
            DisposableHelper.dispose(observer)
        }
        timeoutObserver = null
    }

    /**
     * Returns null without a session. onPositionChanged assumes non-null when the prompt is shown.
     */
    fun getPlaybackItem(): PlaybackItem? {
        val wrapper = mediaSession
        if (wrapper != null) {
            return wrapper.sessionController.playbackItem
        }
        return null
    }

    /**
     * Visibility is checked now, but the hide is posted to mainHandler. The posted hide runs even
     * if the layout is shown again in between.
     */
    fun hideNetworkError() {
        if (networkErrorLayout.visibility == View.VISIBLE) {
            AppLogger.getInstance().debug("BackgroundPlaybackFragment", "Hiding network error screen")
            mainHandler.post {
                networkErrorLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The media controller callback of the player, as the error dialog's listener
     * ([RetryDialogListener]) knows it: it reaches the player through this$0.
     */
    abstract class SessionCallback(@JvmField val `this$0`: BackgroundPlaybackFragment) : MediaControllerCompat.Callback() {
        /** Silent retries made since the last error shown; the retry dialog sets it back to 0. */
        @JvmField
        var retryCount = 0

        /** Shows the error for the code to the user, with [listener] on its Retry/Cancel buttons. */
        abstract fun showRetryDialog(errorCode: Long, error: CharSequence?, diagnosticCode: String?, listener: ErrorAlert.Listener)
    }

    /**
     * Acts only when the state code differs from the last one handled. Repeats of the same code
     * are ignored, except that every PLAYING update still records the position.
     */
    inner class PlaybackStateCallback : SessionCallback(this@BackgroundPlaybackFragment) {
        var previousState: PlaybackStateCompat? = null

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            val stateCode = state.state
            if (stateCode == PlaybackStateCompat.STATE_PLAYING) {
                lastPosition = state.position
            }
            val previous = previousState
            // Equal consecutive codes are dropped here. The ERROR branch nulls previousState
            // afterwards, so the next ERROR is handled again.
            if (previous == null || previous.state != stateCode) {
                previousState = state
                // Publishes whether playback is running to the global lifecycle state on every new
                // state code.
                PlaybackLifecycleState.getInstance().isPlaying = previousState!!.state == PlaybackStateCompat.STATE_PLAYING
                when (previousState!!.state) {
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        // Captures the item being buffered so that refreshPlaybackState can
                        // restart it later.
                        currentPlayback = getPlaybackItem()
                        val extras = state.extras
                        var bufferingCause: PlayerBufferingCause? = if (extras != null) {
                            extras.getSerializable("BUFFERING_CAUSE") as PlayerBufferingCause?
                        } else {
                            null
                        }
                        // A BUFFERING state without a cause in its extras is treated as a new
                        // session.
                        if (bufferingCause == null) {
                            bufferingCause = PlayerBufferingCause.NEW_SESSION
                        }

                        // Any pending spinner timer is cancelled first, so only one spinner timer
                        // exists at a time.
                        cancelDelayedHide()
                        // The spinner is only scheduled while the menu is hidden. With the menu
                        // open, only the watchdog below runs.
                        val menuHidden = (presenter as TvNavigator).menuFragment.isHidden
                        if (menuHidden) {
                            // Show the buffering state after a one second delay
                            val timer = Observable.timer(1L, TimeUnit.SECONDS)
                                .subscribeOn(RxSchedulers.computation)
                                .observeOn(SchedulerProvider.mainThread())
                            val observer = LambdaObserver<Long>(
                                BufferingSpinnerAction(this@BackgroundPlaybackFragment, bufferingCause),
                                { },
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()
                            )
                            timer.subscribe(observer)
                            delayedHideObserver = observer
                        }
                        // If buffering does not end within 15 seconds, playback restarts from the
                        // last position. PLAYING, ERROR and the other states cancel this watchdog.
                        if (timeoutObserver == null) {
                            val timer = Observable.timer(15L, TimeUnit.SECONDS)
                                .subscribeOn(RxSchedulers.io)
                                .observeOn(SchedulerProvider.mainThread())
                            val observer = LambdaObserver<Long>(
                                { refreshPlaybackState() },
                                { },
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()
                            )
                            timer.subscribe(observer)
                            timeoutObserver = observer
                        }
                    }
                    // Reaching PLAYING ends recovery: retries reset, timers are cancelled, the
                    // error screen and spinner are hidden, and the standby timer starts if none is
                    // running.
                    PlaybackStateCompat.STATE_PLAYING -> {
                        retryCount = 0
                        errorScreenShown = false
                        cancelDelayedHide()
                        cancelTimeoutObserver()
                        hideNetworkError()
                        stats.update()
                        bufferingSpinner.visibility = View.GONE
                        if (recoveryController.activeTimer == null) {
                            recoveryController.start()
                        }
                    }
                    // Timers and the standby timer stop before deciding between a silent retry and
                    // showing the error.
                    PlaybackStateCompat.STATE_ERROR -> {
                        cancelDelayedHide()
                        cancelTimeoutObserver()
                        stats.update()
                        bufferingSpinner.visibility = View.GONE
                        recoveryController.stop()

                        val errorState = previousState!!
                        val error: CharSequence? = errorState.errorMessage
                        val extras = errorState.extras
                        // Without extras, the code is 0 and the diagnostic is an empty string, so
                        // the error falls into the generic branch of onContentStoppedPlaying.
                        val errorCode: Long = if (extras != null) extras.getLong("ERRORCODE") else 0L
                        val diagnosticCode: String? = if (extras != null) extras.getString("DIAGNOSTIC_CODE") else ""

                        AppLogger.getInstance().info("BackgroundPlaybackFragment", "could not play content due to error: {}", error)
                        AlertModel.clear()

                        val errorBuilder = RetryDialogListener(this, errorCode, error, diagnosticCode)

                        // A silent retry needs all of these: no stream token on the session,
                        // silent retry enabled or not operator mode, fewer than 3 retries so far,
                        // and a code outside the specially handled set. For example, errors with
                        // retryCount at 0, 1 and 2 retry silently. The fourth error, at 3, is
                        // shown and resets the count to 0.
                        var shouldRetry = false
                        val wrapper = mediaSession
                        val streamInfo = wrapper?.sessionController?.streamInfo
                        val streamTokenSet = wrapper != null
                                && StringUtils.isNotEmpty(if (streamInfo != null) streamInfo.token else "")
                        // Errors with a dedicated handler are never retried silently
                        if (!streamTokenSet && (SessionConfig.isSilentRetryEnabled() || !ConnectUtils.isOperatorMode()) && retryCount < 3) {

                            AppLogger.getInstance().info("BackgroundPlaybackFragment", "media sessionWrapper error occurred; retry silently #{}", retryCount)
                            if (errorCode != 2181038229L && errorCode != 412L && errorCode != 409L && errorCode != 2147876930L && errorCode != 9L && errorCode != 2147549190L)
                            {
                                AppLogger.getInstance().debug("NET003DEBUG", "SILENT RETRY ACTIVATED: backgroundplaybackfragment error," +
                                        " errorCode == {} error message from media sessionWrapper == {} network available: {}",
                                        errorCode, error, if (isAdded) NetworkUtil.isNetworkAvailable(activity) else "NA")
                                shouldRetry = true
                            }
                        }

                        // Either way previousState is cleared, so a following ERROR with the same
                        // code is not dropped as a duplicate.
                        if (shouldRetry) {
                            retryCount++
                            errorBuilder.onRetry()
                            previousState = null
                        } else {
                            retryCount = 0
                            onContentStoppedPlaying(errorCode, error, diagnosticCode, errorBuilder)
                            previousState = null
                        }
                    }
                    else -> {
                        // Covers the remaining states: timers are cancelled and the spinner
                        // hidden. STOPPED also forgets the item, so a later startPlayback does
                        // nothing until the next BUFFERING.
                        if (previousState!!.state == PlaybackStateCompat.STATE_STOPPED) {
                            currentPlayback = null
                        }
                        cancelDelayedHide()
                        cancelTimeoutObserver()
                        if (!errorScreenShown) {
                            hideNetworkError()
                        }
                        stats.update()
                        bufferingSpinner.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Lets RetryDialogListener show the error through the same path as an unretried error.
         */
        override fun showRetryDialog(errorCode: Long, error: CharSequence?, diagnosticCode: String?, listener: ErrorAlert.Listener) =
            onContentStoppedPlaying(errorCode, error, diagnosticCode, listener)

        /**
         * Chooses the UI by error code. Some codes get a dedicated alert, some get the network
         * error screen, one is only logged, and all others get a generic media alert. Every branch
         * ends in refreshPlaybackState, so playback is always restarted from the last position
         * after the error is handled.
         */
        fun onContentStoppedPlaying(errorCode: Long, error: CharSequence?,
                                    diagnosticCode: String?, builder: ErrorAlert.Listener) {
            if (errorCode == 2181038229L) {
                val errorCodeBuilder = ErrorCodeBuilder("NET")
                errorCodeBuilder.code = 1
                val errorMessage = errorCodeBuilder.build()
                val newErrorAlertBuilder = GenericErrorAlertBuilder()
                newErrorAlertBuilder.dismissible = true
                newErrorAlertBuilder.setDiagnosticCode(errorMessage)
                newErrorAlertBuilder.setListener(builder)
                newErrorAlertBuilder.show()
            } else if (errorCode == 412L) {
                // Shown only if no alert is up. The dismiss handler clears errorDialog so the next
                // such error can show again.
                if (errorDialog == null) {
                    val alertBuilder = ErrorAlert.ErrorAlertBuilder("Don't cross the streams")
                    alertBuilder.titleRes = R.string.media_err_stream_manager_resource_limit_title
                    alertBuilder.bodyRes = R.string.media_err_stream_manager_resource_limit_message
                    alertBuilder.setDiagnosticCode(diagnosticCode)
                    alertBuilder.applyDefaults()
                    alertBuilder.dismissHandler = {
                        errorDialog = null
                    }
                    errorDialog = alertBuilder
                    alertBuilder.show()
                }
            } else if (errorCode == 409L) {
                if (errorDialog == null) {
                    val alertBuilder = ErrorAlert.ErrorAlertBuilder("Same Ip Streaming")
                    alertBuilder.titleRes = R.string.same_ip_error_title
                    alertBuilder.bodyRes = R.string.same_ip_error_message
                    alertBuilder.setDiagnosticCode(diagnosticCode)
                    alertBuilder.applyDefaults()
                    alertBuilder.dismissHandler = {
                        errorDialog = null
                    }
                    errorDialog = alertBuilder
                    alertBuilder.show()
                }
            } else if (errorCode == 2147876930L) {
                // With a network present, the code is shown as an alert with MED 823. Without one,
                // it is shown on the network error screen with the same code.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    val alertBuilder = ErrorAlert.ErrorAlertBuilder("Timeout exception during streaming")
                    alertBuilder.titleRes = R.string.no_network_error_title
                    val body = dictionary.getString(R.string.no_network_error_message)
                    alertBuilder.bodyRes = -1
                    alertBuilder.bodyText = body
                    val errorCodeBuilder = ErrorCodeBuilder("MED")
                    errorCodeBuilder.code = 823
                    errorCodeBuilder.detailCode = errorCode
                    errorCodeBuilder.diagnosticCode = diagnosticCode ?: ""
                    alertBuilder.diagnosticFooter = errorCodeBuilder.build()
                    alertBuilder.setListener(builder)
                    alertBuilder.show()
                } else {
                    showNetworkTimeoutError(823, "Timeout exception during streaming, no network available")
                }
            } else if (errorCode == 9L) {
                showNetworkTimeoutError(825, "No internet error during streaming")
            } else if (errorCode == 2147549190L) {
                AppLogger.getInstance().debug("BackgroundPlaybackFragment", "playback lost TV connection")
            } else {
                // Nothing is shown when the fragment is detached. It is also skipped when no
                // network is available or another alert is up, though playback is still refreshed
                // below.
                val hostContext = context
                if (hostContext != null) {
                    val body = dictionary.getString(R.string.server_not_available_message) + "\n"

                    AppLogger.getInstance().debug(
                        "NET003DEBUG", "backgroundplaybackfragment error, errorCode == {} error message from media sessionWrapper == {} network available: {}",
                        errorCode, error, NetworkUtil.isNetworkAvailable(hostContext)
                    )

                    if (errorDialog == null && NetworkUtil.isNetworkAvailable(hostContext)) {
                        // The title shows the code in hex; for example 255 gives "Media error
                        // (0xff)". The footer combines MED 26 with the code and the diagnostic.
                        val alertBuilder = ErrorAlert.ErrorAlertBuilder(String.format("Media error (0x%x)", errorCode))
                        alertBuilder.bodyRes = -1
                        alertBuilder.bodyText = body
                        val errorCodeBuilder = ErrorCodeBuilder("MED")
                        errorCodeBuilder.code = 26
                        errorCodeBuilder.detailCode = errorCode
                        errorCodeBuilder.diagnosticCode = diagnosticCode ?: ""
                        alertBuilder.diagnosticFooter = errorCodeBuilder.build()
                        alertBuilder.setListener(builder)
                        errorDialog = alertBuilder
                        alertBuilder.show()
                    }
                }
            }
            refreshPlaybackState()
        }
    }

    /**
     * Removing the click listener too stops a hidden button from starting the next episode.
     */
    fun hidePlayNextButton() {
        playNextButton.visibility = View.GONE
        playNextButton.setOnClickListener(null as View.OnClickListener?)
    }

}
