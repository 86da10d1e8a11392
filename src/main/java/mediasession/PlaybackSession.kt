/*
 * Turns playback URIs into requests and drives one media session from fetching the session model,
 * through authorization, to a started or restarted player, and also answers blackout and status
 * queries. authorizeAndStartPlayback must run on the main thread. It stores the parsed request in
 * currentRequest, then either builds a live model from the EPG at once (TV only) or calls
 * fetchSession. fetchSession hands the fetched model to PlaybackSessionFetchAction. startPlayback
 * reads currentRequest and currentSession and branches on sessionState: it authorizes a new start,
 * or it stops the running player and restarts after the stop completes. Asynchronous work runs on
 * the IO scheduler and delivers on the main thread. Each failure goes to the shared errorAction.
 */
package mediasession

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.TimingLogger
import android.view.Gravity
import android.widget.FrameLayout
import channelmeta.ChannelMetadata
import com.facebook.drawee.drawable.ScalingUtils
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ConnectAction
import com.symerex.client.connect.core.ConnectListener
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.RecordingSessionFunction
import com.symerex.client.connect.core.datasources.SourceParamsFunction
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.ProgramRecord
import com.symerex.client.connect.core.location.LocationActionRunnable
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.media.blackout.BlackoutApi
import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.core.media.blackout.BlackoutOverlayView
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.MediaSourceParamsBuilder
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.media.session.authorization.SessionPlaybackAuthorizer
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.mediaengine.MediaException
import com.symerex.client.mediaengine.PlayerState
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import framelayouts.LayoutWrapper
import rx.functions.Action0 as Actions0
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import lambdas.FetchErrorAction
import lambdas.LiveErrorAction
import layouts.LayoutHolder
import mediaurl.MediaUrlBuilder
import org.slf4j.Logger
import overlays.PlayerOverlay
import app.media.url.MediaUrlResolver
import playback.PlaybackClock
import app.base.BasePlayer
import players.PlayerResume
import rx.Subscription as RequestSubscription
import rx.Emitter
import rx.functions.Actions
import rx.internal.operators.OnSubscribeCreate
import rx.schedulers.Schedulers
import sessioninfo.SessionInfo
import app.playback.PlaybackSessionFetcher
import app.playback.PlaybackSessionModel
import rx.Subscription as SubscriptionHandle
import subtitles.SubtitleTrack
import timeranges.TimeRanges
import rx.android.schedulers.AndroidSchedulers as MainThreadSchedulers

/**
 * The activity is held only weakly, and the media session gets its application context; the state
 * provider becomes statusCallback, whose active flag can end a pending-listener wait.
 */
class PlaybackSession(activity: Activity, viewGroup: FrameLayout, sessionToken: String, sessionParams: MediaSessionType, state: PlaybackPermissionProvider?) {

    /**
     * A request parsed from a playback URI; the uri is kept so later steps can read query
     * parameters that the fields do not hold, such as alternate_media_id.
     */
    class PlaybackRequest(val mediaType: MEDIA_TYPE?, val refId: String?, val isCatchup: Boolean, var startPosition: Int, val uri: Uri, val alternateMediaId: String) {

        /**
         * Requests match when media type, ref id, start position, catchup flag and alternate media
         * id all agree; the uri is not compared, so URIs that differ only in other parameters
         * count as the same request, and null never matches.
         */
        fun isSameRequest(otherParams: PlaybackRequest?): Boolean {
            return if (otherParams == null) {
                false
            } else mediaType === otherParams.mediaType && refId == otherParams.refId &&
                    startPosition == otherParams.startPosition && isCatchup == otherParams.isCatchup &&
                    alternateMediaId == otherParams.alternateMediaId
        }

        companion object {

            @JvmStatic
            fun parseFromUri(uri: Uri): PlaybackRequest {
                val mediaTypeString = uri.getQueryParameter("mediaType")
                val mediaType = if (mediaTypeString != null) MEDIA_TYPE.valueOf(mediaTypeString) else null

                val id = uri.getQueryParameter("id")
                var streamPosition: Int
                // A missing or non-numeric seekPosition makes parseInt throw, so the start falls
                // back to 0; a start of -1 therefore comes only from a URI that states it.
                try {
                    streamPosition = Integer.parseInt(uri.getQueryParameter("seekPosition"))
                } catch (e: Exception) {
                    streamPosition = 0
                }

                // parseBoolean is true only for "true" in any letter case, so a missing isCatchup
                // parameter means false.
                val isCatchup = java.lang.Boolean.parseBoolean(uri.getQueryParameter("isCatchup"))
                val alternateMediaId = uri.getQueryParameter("alternate_media_id")
                // A missing alternate_media_id becomes "", which lets isSameRequest compare it
                // with a plain equals.
                val playbackRequest = PlaybackRequest(mediaType, id, isCatchup, streamPosition, uri, if (alternateMediaId != null) alternateMediaId else "")
                Logger2.getInstance().info("MediaSession", "URI parsed: mediaType == {}, ID == {}, starting position == {} is catchup == {}, uri == {}",
                        mediaType,
                        id,
                        playbackRequest.startPosition,
                        isCatchup,
                        uri)
                return playbackRequest
            }
        }

    }

    interface PlaybackListener {

        fun onContentChanged(channelLine: EpgChannel?, sessionType: MediaSessionType?, isPlayerReuse: Boolean)

        fun onProgramEnded()

        fun onPlaybackPaused()

        fun onPlaybackStarted()

        fun onStopped()

        fun onPositionChanged(position: Long)

        fun onTracksChanged(subtitleTracks: List<SubtitleTrack>?, currentSubtitleTrack: SubtitleTrack?)

        fun onReady()

        fun onDataReceived(data: ByteArray?)

        fun onSessionUpdated(sessionModel: SessionInfo?)

        fun onProgressUpdated(playbackPosition: Long, timeRemaining: Long)

        fun onPlaybackCompleted()

        fun onMetadataChanged(channel: ChannelMetadata?, currentSession: SessionInfo?)
    }

    /**
     * Removes itself from the session's listeners once the pending program no longer needs to be waited for.
     */
    inner class NoOpPlaybackListener : PlaybackListener {
        override fun onContentChanged(channelLine: EpgChannel?, sessionType: MediaSessionType?, isPlayerReuse: Boolean) {}

        /**
         * Reads currentSession with !!, so the session model must exist when a program ends; the
         * wait ends if the program or recording is missing or the program has catchup enabled.
         */
        override fun onProgramEnded() {
            val program = currentSession!!.getProgramData()
            val recording = currentSession!!.getRecording()
            if (program == null || recording == null || program.is_catchup_enabled) {
                val pending = pendingListener
                if (pending != null) {
                    removeListener(pending)
                    pendingListener = null
                }
            }
        }

        override fun onPlaybackPaused() {

        }

        override fun onPlaybackStarted() {

        }

        override fun onStopped() {

        }

        /**
         * Reads player with !!; the wait ends only once the engine reports PLAY and the permission
         * provider says it is active.
         */
        override fun onPositionChanged(position: Long) {
            val currentState = player!!.engine
            if (currentState != null && currentState.state === PlayerState.PLAY) {
                val callback = statusCallback
                if (callback != null && callback.isActive()) {
                    val pending = pendingListener
                    if (pending != null) {
                        removeListener(pending)
                        pendingListener = null
                    }
                }
            }
        }

        override fun onTracksChanged(subtitleTracks: List<SubtitleTrack>?, currentSubtitleTrack: SubtitleTrack?) {

        }

        override fun onReady() {

        }

        override fun onDataReceived(data: ByteArray?) {

        }

        override fun onSessionUpdated(sessionModel: SessionInfo?) {

        }

        override fun onProgressUpdated(playbackPosition: Long, timeRemaining: Long) {

        }

        override fun onPlaybackCompleted() {

        }

        override fun onMetadataChanged(channel: ChannelMetadata?, currentSession: SessionInfo?) {

        }
    }

    var viewGroupWrapper: LayoutHolder = LayoutWrapper(viewGroup)
    /**
     * A concurrent queue, so listeners can be added or removed while it is being iterated; it
     * allows duplicates, and removeListener drops one occurrence.
     */
    @JvmField val listeners = ConcurrentLinkedQueue<PlaybackListener>()
    /**
     * A dynamic proxy implementing PlaybackListener: every call on it goes to ProxyHandler built
     * with this session. This proxy, not the queue, is what SessionHelper and PlaybackController
     * receive.
     */
    @JvmField val listenerProxy: PlaybackListener = Proxy.newProxyInstance(PlaybackSession::class.java.classLoader, arrayOf<Class<*>>(PlaybackListener::class.java), ProxyHandler(this)) as PlaybackListener
    @JvmField var playbackConfiguration = PlaybackConfiguration()

    /** The state of the session's requests to the server. */
    class RequestState {
        /** True while a request of the session waits for the server's answer. */
        @Volatile @JvmField var awaitingResponse = false
    }

    @JvmField val playbackState = RequestState()
    var lastPosition: Long = -1
    var isReleased = false
    /**
     * One error subscriber shared by the authorization, restart and fetch subscriptions this class
     * starts.
     */
    val errorAction = ConnectAction(this, 4)
    /**
     * switchToLive writes the engine state here before replacing playback, or CLOSED when the
     * player has no engine.
     */
    var playerState = PlayerState.PLAY

    /**
     * Set only by authorizeAndStartPlayback for live configurations or catchup requests; cleared
     * on the next request or by its own callbacks.
     */
    var pendingListener: NoOpPlaybackListener? = null
    @JvmField var currentRequest: PlaybackRequest? = null
    /**
     * startPlayback reads both currentRequest and currentSession with !!, so both must be set
     * before it runs.
     */
    @JvmField var currentSession: PlaybackSessionModel? = null
    var authorizationSubscription: SubscriptionHandle? = null
    @JvmField var player: BasePlayer? = null
    /**
     * At most one fetch runs at a time, because fetchSession unsubscribes this before it starts
     * another.
     */
    var playbackSubscription: SubscriptionHandle? = null
    var eventSubscription: RequestSubscription? = null

    /** The player of the session now ([player]), under the name its error callback reads. */
    val currentPlayer: BasePlayer?
        get() = player

    /** The subscription to the player's events ([eventSubscription]); a failure drops it. */
    var playerSubscription: RequestSubscription?
        get() = eventSubscription
        set(value) {
            eventSubscription = value
        }

    /** Told of a playback that failed, once the failing player (if any) has stopped. */
    fun interface ErrorHandler {
        fun onPlaybackError(error: Throwable?)
    }

    /** By default a failure becomes the session's ERROR state, published to its controllers. */
    @JvmField var errorHandler: ErrorHandler = ErrorHandler { error ->
        if (!isReleased) {
            // Failures that arrive after release leave the state alone; a null error is replaced,
            // so onError always gets an exception.
            sessionState.onError(error ?: IllegalStateException("Playback failed"))
        }
    }

    @JvmField val sessionType: MediaSessionType
    val context: Context
    val activityReference: WeakReference<Activity>
    @JvmField val mediaSession: MediaSessionCompat
    val sessionHelper: SessionHelper
    @JvmField val mediaController: MediaControllerCompat
    @JvmField val playbackController: PlaybackController
    @JvmField val sessionState: SessionState

    /** True while the session plays (or is paused in) content: neither stopped nor failed. */
    val isPlaybackActive: Boolean
        get() = sessionState.state != State.STOPPED && sessionState.state != State.ERROR
    @JvmField val blackoutController: BlackoutController
    val eventRelay: EventRelay
    val statusCallback: PlaybackPermissionProvider?

    init {
        val applicationContext = activity.applicationContext
        sessionType = sessionParams
        // The application context outlives the activity. The activity is kept only in a
        // WeakReference, so the session never keeps it alive, and startPlayback returns early once
        // it has been collected.
        context = applicationContext.applicationContext
        activityReference = WeakReference(activity)
        mediaSession = MediaSessionCompat(context, sessionToken)
        mediaSession.setMediaButtonReceiver(null)
        // Transport callbacks are delivered on a main-looper handler, the same thread
        // authorizeAndStartPlayback insists on.
        mediaSession.setCallback(PlaybackCallback(this, state), Handler(Looper.getMainLooper()))

        sessionHelper = SessionHelper(context, this, listenerProxy)
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        // The controller is bound to this session's own token, so its transport controls reach the
        // PlaybackCallback set above.
        mediaController = MediaControllerCompat(context, mediaSession)
        this.playbackController = PlaybackController(context, this, mediaController, listenerProxy)
        sessionState = SessionState(this)
        // The playback controller is the first listener in the queue.
        addListener(playbackController)

        // The last argument is true only for the MAIN session type.
        blackoutController = BlackoutController(BlackoutListener(), BlackoutOverlayInitializer(), BlackoutApi(), context, sessionParams == MediaSessionType.MAIN)

        eventRelay = EventRelay(this)
        mediaController.registerCallback(blackoutController.overlayCallback, null)

        statusCallback = state
    }

    fun addListener(listener: PlaybackListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PlaybackListener) {
        listeners.remove(listener)
    }

    /**
     * Requires currentRequest and currentSession to be set. It returns without effect once the
     * activity is gone, and also in any session state that falls outside both branches below.
     * postPlaybackCallback may be null.
     */
    fun startPlayback(timingLogger: TimingLogger?, playedFromStart: Boolean, postPlaybackCallback: Actions0?) {
        val activityRef: Reference<Activity> = activityReference
        if (activityRef.get() == null) {
            return
        }
        // The blackout is stopped only when the request carries no alternate media id.
        if (StringUtils.isEmpty(currentRequest!!.uri.getQueryParameter("alternate_media_id"))) {
            blackoutController.stop()
        }

        // A null callback becomes an empty action, so later steps can invoke it without checks.
        val callback: Actions0 = if (postPlaybackCallback != null) postPlaybackCallback else Actions.empty<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>()
        val session = currentSession!!
        val state = sessionState
        if (session.mediaType == MEDIA_TYPE.LIVE) {
            val channel = session.liveContent.channel
            Logger2.getInstance().info("MediaSession", "in state {}, request to play ref id {} media id {} (Channel {} - {}), current player {}",
                    state, channel.channelId, channel.mediaId, channel.channelNumber, channel.displayName, player)
        }

        // Session states by ordinal: 0 and 1 need authorization, 2 and 4 need the running player stopped first
        when (state.state.ordinal) {
            0, 1 -> {
                val nextSession = currentSession!!
                // The state changes before positions are computed, so a repeat of this request
                // during authorization finds it in progress and is ignored.
                state.setState(State.AUTHORIZING_PLAYBACK, true)
                val startPosition = currentRequest!!.startPosition
                val playerStartPosition: Int
                when (nextSession.mediaType.ordinal) {
                    // For this media type, a non-negative start is capped at program duration - 1
                    // and shifted by the program's start_time. Start 120 with duration 3600 and
                    // start_time 1000 gives 1120; start 5000 gives 3599 + 1000 = 4599. A negative
                    // start or no program content gives 0.
                    0 -> if (startPosition >= 0) {
                        val content = nextSession.programContent
                        if (content != null) {
                            val programData = content.programData
                            playerStartPosition = (Math.min(startPosition.toLong(), programData.duration - 1L) + programData.start_time).toInt()
                            Logger2.getInstance().info("MediaSession", "translated live start position to {}", playerStartPosition)
                        } else {
                            playerStartPosition = 0
                        }
                    } else {
                        playerStartPosition = 0
                    }
                    // Clamped into 0..duration-1 of the live content, with no start time added:
                    // start -1 gives 0, and start 9000 with duration 7200 gives 7199.
                    1 -> playerStartPosition = Math.max(0L, Math.min(startPosition.toLong(), nextSession.liveContent.duration - 1L)).toInt()
                    2 -> {
                        // With a recording, the clamped offset is added to recording_start_time,
                        // using the duration from ConnectUtils. Without one, program content must
                        // exist, or an IllegalArgumentException ends the call.
                        val recording: Recording? = nextSession.recordingContent.recording
                        if (recording != null) {
                            val position = Math.max(0, startPosition)
                            // Slightly underestimate the position to avoid playing past
                            // a recording's end time
                            playerStartPosition = (Math.min(position.toLong(), ConnectUtils.getDuration(recording) - 1L) +
                                    recording.recording_start_time).toInt()
                        } else {
                            val content = nextSession.programContent
                            if (content == null) {
                                throw IllegalArgumentException("Recording session without recording or program: $nextSession")
                            }
                            val programData = content.programData
                            val position = Math.max(0, startPosition)
                            playerStartPosition = (Math.min(position.toLong(), programData.duration - 1L) + programData.start_time).toInt()
                        }
                        Logger2.getInstance().info("MediaSession", "translated recording start position to {}", playerStartPosition)
                    }
                    else -> throw IllegalArgumentException("Unknown player type")
                }

                val auth: AuthController = (AppManager.component as AppComponent).authController()

                // The alternate media id falls back to "" when there is no current request.
                val sourceParams = MediaSourceParamsBuilder.build(context, nextSession, playbackConfiguration, playerStartPosition, currentRequest?.alternateMediaId ?: "", nextSession.isCatchupOrStartOverEnabled, playedFromStart)
                val playerType: PlayerType = sourceParams.playerType
                val type = sessionType
                val urlLogger: Logger = MediaUrlResolver.LOGGER
                // A MediaException from building the URL is rethrown as an IllegalStateException
                // and leaves startPlayback.
                val baseUrl: String = try {
                    (AppManager.component as AppComponent).mediaUrlManager().buildMediaUrl(context, sourceParams, type, null, playerType)
                } catch (e: MediaException) {
                    throw IllegalStateException("Wrong params to URL Manager: $e")
                }

                // Authorization runs on the IO scheduler, and its result is mapped with the source
                // params. PlaybackStartAction receives it on the main thread, along with the model
                // captured here rather than whatever currentSession holds by then. Failures go to
                // errorAction.
                authorizationSubscription = SessionPlaybackAuthorizer.authorize(context, activityRef.get(), auth, nextSession, sourceParams, baseUrl, mediaController)
                        .map(SourceParamsFunction(sourceParams, 11))
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainThreadSchedulers.mainThread())
                        .subscribe(PlaybackStartAction(this, nextSession, timingLogger, callback, 0), errorAction)
            }

            2, 4 -> {
                // The running player must be non-null in these states. It is told to stop, and
                // RestartPlaybackAction runs only once observePlayerStop completes; the stop
                // timing split is logged on completion.
                state.setState(State.RESTARTING_PLAYBACK, true)
                timingLogger?.addSplit("request stop existing playback")
                player!!.stop(sessionHelper)
                observePlayerStop(player!!)
                        .doOnCompleted(PlayerStopAction(timingLogger, 0))
                        .subscribe(RestartPlaybackAction(this, timingLogger, playedFromStart, callback), errorAction)
            }

            else -> {
                // do nothing.
            }
        }
    }

    /** Starts playback of the uri as [authorizeAndStartPlayback]; false when it did not start. */
    fun authorizeAndStart(uri: Uri, playbackConfiguration: PlaybackConfiguration?): Boolean =
            authorizeAndStartPlayback(uri, playbackConfiguration)

    /** True while this session plays the request the uri names. */
    fun isPlaying(uri: Uri): Boolean = sessionState.state == State.PLAYING && isRequestInProgress(uri)

    /**
     * Returns true when a start or a fetch began. It returns false when the session is released,
     * the activity is gone, the same request is between states, or the TV live channel is unknown.
     * It throws off the main thread.
     */
    fun authorizeAndStartPlayback(uri: Uri, playbackConfiguration: PlaybackConfiguration?): Boolean {

        if (Looper.getMainLooper() !== Looper.myLooper()) {
            throw IllegalStateException("must call authorizeAndStartPlaybackForUri from main thread")
        }
        Logger2.getInstance().debug("MediaSession", "authorizeAndStartPlaybackForUri: {}", uri)

        val activityRef: Reference<Activity> = activityReference
        val activityContext: Context? = activityRef.get()

        if (!isReleased && activityContext != null) {
            // isRequestInProgress is false while STOPPED, so this drops the same request only
            // while it is authorizing, restarting or in another transitional state; a repeat while
            // PLAYING goes ahead.
            if (isRequestInProgress(uri)) {
                val currentState = sessionState.state
                if (currentState != State.STOPPED && currentState != State.PLAYING) {
                    // Request for same/current playback, ignore this one
                    return false
                }
            }

            // The previous request's wait is dropped before the new request replaces
            // currentRequest.
            val pending = pendingListener
            if (pending != null) {
                removeListener(pending)
                pendingListener = null
            }

            val tmpCurrentLineUp = PlaybackRequest.parseFromUri(uri)

            currentRequest = tmpCurrentLineUp

            val tmpPlaybackParams: PlaybackConfiguration

            // A null configuration resets to defaults rather than keeping the previous one.
            if (playbackConfiguration == null) {
                tmpPlaybackParams = PlaybackConfiguration()
            } else {
                tmpPlaybackParams = playbackConfiguration
            }

            this.playbackConfiguration = tmpPlaybackParams

            val timingLogger = tmpPlaybackParams.timingLogger

            if (AppManager.isTv) {
                // On TV, a live request with an explicit start of -1 skips the server fetch: the
                // model is built from the EPG channel and played at once. A channel not in the EPG
                // returns false.
                if (tmpCurrentLineUp.mediaType == MEDIA_TYPE.LIVE && tmpCurrentLineUp.startPosition == -1) {
                    timingLogger?.addSplit("parsed uri")
                    if (activityRef.get() != null) {
                        // get current program and channel for input ref id
                        val channel = AppManager.epgProvider.epgRepository().getChannel(tmpCurrentLineUp.refId)
                        if (channel != null) {
                            val currentProgram: ProgramData?
                            if (StringUtils.isNotEmpty(arrayOf(channel.hasCompleteMedia()))) {
                                currentProgram = AppManager.epgProvider.epgRepository().getProgram(channel.channelId)
                            } else {
                                currentProgram = null
                            }

                            val nextSession = PlaybackSessionModel()
                            nextSession.mediaType = MEDIA_TYPE.LIVE
                            val content = ContentDataMapper.fromChannel(channel)
                            content.programData = currentProgram
                            nextSession.liveContent = content
                            val extras = Bundle()

                            val metadata = mediaMetadataOf(extras)
                            mediaSession.setMetadata(metadata)

                            // Must be set before startPlayback, which reads currentSession with
                            // !!.
                            currentSession = nextSession
                            startPlayback(timingLogger, false, ConnectListener(3, this, tmpCurrentLineUp))

                            return true
                        }
                    }
                    return false
                }
            }

            // The wait listener is registered before the fetch starts, so it sees events from the
            // playback that the fetch leads to.
            if (this.playbackConfiguration.isLive || currentRequest!!.isCatchup) {
                this.pendingListener = NoOpPlaybackListener()
                addListener(this.pendingListener!!)
            }

            // Every request not handled above fetches its model with retries allowed; ActionFetch
            // carries the timing logger.
            fetchSession(activityContext, tmpCurrentLineUp, true, ActionFetch(0, this, timingLogger))
            return true
        }
        return false
    }

    /**
     * Identical references match, and a null on either side does not. If the current session has
     * catchup or start-over enabled, both must have it and share a program content id; otherwise
     * media type and live content id must match. The current session's flag picks the rule, so
     * swapping the arguments can change the result.
     */
    fun isSameSession(newModel: PlaybackSessionModel?): Boolean {
        val currSession = currentSession

        if (currSession === newModel) {
            return true
        }
        return if (currSession == null || newModel == null) {
            false
        } else if (currSession.isCatchupOrStartOverEnabled) {
            val newContent = newModel.programContent
            newModel.isCatchupOrStartOverEnabled && currSession.programContent.id == newContent.id
        } else {
            currSession.mediaType == newModel.mediaType && currSession.liveContent.id == newModel.liveContent.id
        }
    }

    /**
     * Cancels any earlier fetch, then picks one of three session sources. The model arrives on the
     * main thread at PlaybackSessionFetchAction, together with the session that was current before
     * this call and the request. allowRetries matters only for live requests that are not catchup;
     * false there turns off retryOnError.
     */
    fun fetchSession(activity: Context, previousParams: PlaybackRequest, allowRetries: Boolean, action: Actions0) {
        val previousSession = currentSession
        val previousSubscription = playbackSubscription
        if (previousSubscription != null) {
            previousSubscription.unsubscribe()
            playbackSubscription = null
        }
        val mType = previousParams.mediaType
        val isCatchup = previousParams.isCatchup
        val refId = previousParams.refId
        val sessionSource = if (isCatchup) {
            val holder = FetchState()
            val fetcher = PlaybackSessionFetcher(PlaybackSessionFetcher.Request(refId))
            // Catchup first looks up the recording for refId, then fetches the session through it.
            RecordingUtils.getRecording(refId).flatMap(RecordingSessionFunction(fetcher, 4)).toObservable()
                    .flatMap(SessionFetchAction(holder, activity, 1), FetchErrorAction(23)).toSingle()
        } else if (MEDIA_TYPE.LIVE == mType && !allowRetries) {
            val holder = FetchState()
            val request = PlaybackSessionFetcher.Request(MEDIA_TYPE.LIVE, refId)
            request.retryOnError = false
            PlaybackSessionFetcher(request).fetchSession()
                    .flatMap(SessionFetchAction(holder, activity, 2), LiveErrorAction(22)).toSingle()
        } else {
            val holder = FetchState()
            val request = PlaybackSessionFetcher.Request(mType, refId)
            PlaybackSessionFetcher(request).fetchSession()
                    .flatMap(SessionFetchAction(holder, activity, 0), FetchErrorAction(22)).toSingle()
        }

        // Runs with the request at subscription time, before the fetch itself starts.
        val requestCheck = LocationActionRunnable(previousParams, 3)
        val operator = sessionSource.doOnSubscribe(requestCheck)
        playbackSubscription = operator
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(PlaybackSessionFetchAction(this, previousSession, previousParams, action), errorAction)
    }

    /**
     * Joins the engine's debug lines, each preceded by a newline, so ["a", "b"] gives "\na\nb". It
     * returns "{}" when there is no player, no engine, or no lines.
     */
    fun getDebugInfo(): String {
        val p = player

        if (p != null) {
            val engine = p.engine
            val strings: Array<String> = if (engine != null) engine.debugLines else arrayOf()
            if (StringUtils.isNotEmpty(strings)) {
                val builder = StringBuilder()
                for (s in strings) {
                    builder.append('\n')
                    builder.append(s)
                }
                return builder.toString()
            }
        }

        return "{}"
    }

    fun getSessionToken(): MediaSessionCompat.Token {
        return mediaSession.sessionToken
    }

    /**
     * Only a session that is not STOPPED can have a request in progress. That holds when the
     * parsed request matches the current one exactly. For a live request it also holds when the
     * EPG program found by the URI's id has the current session's id.
     */
    fun isRequestInProgress(uri: Uri): Boolean {
        val newParams = PlaybackRequest.parseFromUri(uri)
        if (sessionState.state != State.STOPPED) {
            if (newParams.isSameRequest(currentRequest)) {
                Logger2.getInstance().info("MediaSession", "playback request for ref id {}, already in progress", newParams.refId)
                return true
            }

            if (newParams.mediaType == MEDIA_TYPE.LIVE && currentSession != null) {
                val id = uri.getQueryParameter("id")
                val program = AppManager.epgProvider.epgRepository().getProgram(id)
                if (program != null && currentSession!!.id == program.id) {
                    return true
                }
            }
        }
        return false
    }

    /** The session model being played, or null. */
    val playbackItem: PlaybackSessionModel?
        get() = currentSession

    /** The stream session of the current player, or null without a player. */
    val streamInfo: com.symerex.client.connect.core.media.streammanager.StreamSessionManager.Info?
        get() = player?.stream?.info

    /**
     * The current player's recent engine state for a network diagnosis, one line per fact; "{}"
     * without a player.
     */
    fun getConnectionRecords(): String = getDebugInfo()

    /**
     * True when the session is already playing (or starting) the request of the URI, so it can be
     * reused as it is.
     */
    fun isCurrentUri(uri: Uri): Boolean = isRequestInProgress(uri)

    /**
     * Returns forcedBlackout, or the controller being enabled while the latest range result says
     * blackout. Off the main thread, with no result yet, it waits up to 3000 ms for the first one;
     * on the main thread it never waits. Without a checker or a result, only the forced flag
     * counts.
     */
    fun isBlackoutActive(): Boolean {
        val controller = blackoutController
        val timestamp = PlaybackClock.getCurrentTime(this)
        val checker = controller.rangeChecker
        var inBlackout = false
        if (checker != null) {
            val onMainThread = Looper.myLooper() == Looper.getMainLooper()
            // Off the main thread, wait a bounded time for the first range check result
            if (checker.latestRangeResult == null && !onMainThread) {
                try {
                    checker.ready.await(3000L, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                    Logger2.getInstance().warn("BlackoutRangeChecker", "Range check interrupted, return false for blackout")
                    // When the wait is interrupted, the range flag counts as false.
                    return controller.forcedBlackout || controller.isEnabled() && inBlackout
                }
            }
            val result = checker.latestRangeResult
            if (result != null) {
                val program = (result.first as ProgramRecord).program
                if (TimeRanges.isWithin(timestamp, program.start_time, program.end_time)) {
                    Logger2.getInstance().debug("BlackoutRangeChecker", "timestamp in segment return " + result.second + "...")
                    inBlackout = result.second as Boolean
                    return controller.forcedBlackout || controller.isEnabled() && inBlackout
                }
                // The cached result belongs to a program whose range does not hold the current
                // time. A new check is scheduled, but this call still answers with the old flag.
                Logger2.getInstance().debug("BlackoutRangeChecker", "Scheduling a new range check because program has changed...")
                checker.check()
                inBlackout = result.second as Boolean
                return controller.forcedBlackout || controller.isEnabled() && inBlackout
            }
            Logger2.getInstance().warn("BlackoutRangeChecker", "Range check not available, return false for now")
        }
        return controller.forcedBlackout || controller.isEnabled() && inBlackout
    }

    /** The callback the postroll reports to: the TV screen's the session plays under, if any. */
    val postrollCallback: Any?
        get() = (activityReference.get() as? com.symerex.client.connect.tv.TvController)?.postrollCallback

    /**
     * Starts the postroll of the content that ended on the TV screen [host] (else the screen the
     * session plays under); with no TV screen, [completion] (a Runnable) runs at once.
     */
    fun startPostroll(host: Any?, callback: Any?, show: Boolean, completion: Any?) {
        // The given host wins over the activity when both are TV controllers.
        val screen = host as? com.symerex.client.connect.tv.TvController
            ?: activityReference.get() as? com.symerex.client.connect.tv.TvController
        if (screen != null) {
            screen.startPostroll(host, callback, show, completion)
        } else {
            (completion as? Runnable)?.run()
        }
    }

    /**
     * A Completable that finishes when PlayerStopObserver completes its emitter for the given
     * player. Only the terminal signal matters, so no backpressure buffering is used.
     */
    fun observePlayerStop(handler: BasePlayer?): rx.Completable {
        val stopObserver = PlayerStopObserver(0, this, handler)
        val mode = Emitter.BackpressureMode.NONE
        return rx.Completable.fromObservable(rx.Observable.unsafeCreate(OnSubscribeCreate<Any>(stopObserver, mode)))
    }

    fun switchToLive(programData: ProgramData, timestampUtcMs: Long) {
        Logger2.getInstance().info("MediaSession", "Switch to live: seek to absolute timestamp {} (current time is {})", timestampUtcMs, TimeUtil.now())
        val mediaId = programData.channel_id
        // Offset of the timestamp within the program: timestamp 1,060,000 with start_time
        // 1,000,000 gives 60,000, which becomes the URL's position.
        val position = timestampUtcMs - programData.start_time

        val uri = Uri.parse(MediaUrlBuilder.buildPlaybackUrl(MEDIA_TYPE.LIVE, mediaId, position, false))

        val currentPlayer = player
        if (currentPlayer != null) {
            // Store the current player state
            val engine = currentPlayer.engine
            playerState = if (engine != null) engine.state else PlayerState.CLOSED
        }
        // Reuses the current configuration, including its timing logger, for the live request.
        authorizeAndStartPlayback(uri, playbackConfiguration)
    }

    /**
     * Checks a fetched model before it is stored. It fails once the session is released or the
     * request has been replaced. It also fails when a different session is already current; with
     * no current session, any model passes.
     */
    fun isSessionRequestCurrent(newModel: PlaybackSessionModel?, request: PlaybackRequest): Boolean {
        if (isReleased) {
            Logger2.getInstance().info("MediaSession", "current session {} is already released. cancel playback flow.", this)
            return false
        }
        if (!request.isSameRequest(currentRequest)) {
            Logger2.getInstance().info("MediaSession",
                    "Current parameters have changed and do not match previous params with ref id {}. Not storing fetched session model.",
                    request.refId)
            return false
        }
        if (!isSameSession(newModel) && currentSession != null) {
            Logger2.getInstance().info("MediaSession", "Drop current program for new request: old Ref Id: {}, current Ref Id:{} ",
                    if (newModel != null) newModel.liveContent.id else "null", currentSession!!.liveContent.id)
            return false
        }
        return true
    }

    inner class BlackoutListener : BlackoutController.BlackoutPlayerHost {
        val session: PlaybackSession
            get() = this@PlaybackSession
    }

    inner class BlackoutOverlayInitializer : BlackoutController.BlackoutOverlayHost {

        val session: PlaybackSession
            get() = this@PlaybackSession

        override fun initOverlay(overlay: BlackoutOverlayView) {
            // Picture-in-picture here means any session type other than MAIN.
            val isPip = sessionType != MediaSessionType.MAIN

            val isTv = AppManager.isTv
            val textView = overlay.textView
            val text = overlay.text
            if (textView != null) {
                textView.text = text
                textView.gravity = Gravity.CENTER
                // The larger text size applies only to the main session on TV.
                if (!isPip && isTv) {
                    textView.textSize = overlay.resources.getDimension(R.dimen.blackout_overlay_text_size)
                }
                val color = if (isTv) R.color.white else R.color.tv_white
                textView.setTextColor(overlay.resources.getColor(color))
            }

            val imageView = overlay.imageView
            if (imageView != null) {
                val hierarchy = imageView.hierarchy
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                val resId = if (isPip) R.drawable.blackout_default_image else R.drawable.blackout_default_image_1080
                // Non-empty overlay text is also loaded as an image URI, with the default image as
                // the failure image. Empty text sets the default resource directly, and PiP uses
                // the smaller default.
                if (text.length > 0) {
                    hierarchy.setFailureImage(resId)
                    imageView.setImageURI(text)
                } else {
                    imageView.setImageResource(resId)
                }
            }

            // A player must exist when the overlay is initialized.
            val localPlayer = player!!
            val play = localPlayer.engine
            val handler = localPlayer.handler
            // Only a playing engine is paused, and a PlayerResume for it is posted to the player's
            // handler first.
            if (play != null && play.state === PlayerState.PLAY) {
                handler.post(PlayerResume(localPlayer, 0))
                localPlayer.pause()
            }
            // The end reason is recorded before the overlay is posted to the player's handler.
            Logger2.getInstance().mediaStats.setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "blackout_restrictions")
            Logger2.getInstance().debug("h", "start black out in " + localPlayer.tag)
            handler.post(PlayerOverlay(9, localPlayer, overlay))
        }
    }

    companion object {

        @JvmStatic
        fun createRestartConfiguration(session: PlaybackSession): PlaybackConfiguration {
            val source = session.playbackConfiguration.source
            val configuration = PlaybackConfiguration()
            configuration.startOver = false
            configuration.autoPlay = false
            configuration.fullScreen = false
            configuration.resumePlayback = false
            configuration.muted = false
            configuration.source = source
            configuration.sourceDetail = session.playbackConfiguration.sourceDetail
            configuration.keepSource = true
            configuration.reuseSettings = true
            return configuration
        }
    }

}
