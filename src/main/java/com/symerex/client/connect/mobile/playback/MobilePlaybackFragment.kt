package com.symerex.client.connect.mobile.playback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.media.url.ContentUtil
import app.media.url.ResumeContentFunction
import app.playback.PlaybackSessionModel
import channelmeta.ChannelMetadata
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.datasources.ErrorLogger
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.media.playback.ui.MediaPlaybackController
import com.symerex.client.connect.core.media.playback.ui.PlaybackControls
import com.symerex.client.connect.core.media.postroll.PostrollLoader
import com.symerex.client.connect.core.media.session.SessionState
import com.symerex.client.connect.core.postroll.PostrollData
import com.summitbroadband.tv.platform.R
import mediasession.PlaybackSession
import requests.PlaybackRequest2
import rx.android.schedulers.AndroidSchedulers
import sessioninfo.SessionInfo
import subtitles.SubtitleTrack

/**
 * The phone full-screen player. It plays the content of its arguments ([ARG_CONTENT]) in a media
 * session, shows its controls on a tap and hides them again after a while, and plays other
 * content when asked ([playContent], [switchToContent], [restartPlayback]).
 */
class MobilePlaybackFragment : Fragment() {

    companion object {
        const val TAG = "MobilePlaybackFragment"
        const val ARG_CONTENT = "content"

        /** Read by the callbacks of this screen before they act (kept for them). */
        @JvmField
        var INIT_MARKER = 0

        /** Length of the controls' fade, in ms. */
        const val FADE_MS = 250L

        /** Shows [items] (audio or subtitle tracks) in the track picker [list], one line each. */
        @JvmStatic
        fun populateList(list: androidx.recyclerview.widget.RecyclerView, items: List<*>) {
            if (list.layoutManager == null) {
                list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(list.context)
            }
            list.adapter = TrackListAdapter(items.map { trackLabel(it) })
        }

        /** A track's name for the picker: its label, else its language, else its id. */
        @JvmStatic
        fun trackLabel(track: Any?): String = when (track) {
            is subtitles.SubtitleTrack -> track.label ?: track.language ?: track.id ?: ""
            else -> track?.toString() ?: ""
        }
    }

    /** The track picker's rows: one text line per track. */
    class TrackListAdapter(private val labels: List<String>) :
        androidx.recyclerview.widget.RecyclerView.Adapter<TrackListAdapter.Holder>() {
        class Holder(val text: android.widget.TextView) : androidx.recyclerview.widget.RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(android.widget.TextView(parent.context))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.text.text = labels[position]
        }

        override fun getItemCount(): Int = labels.size
    }

    /** The tracks the stream playing now offers. */
    class TracksInfo(@JvmField val audioTracks: List<String>)

    /** The audio tracks of what plays now (their labels, else languages), for the audio picker. */
    val tracksInfo: TracksInfo
        get() {
            val labels = ArrayList<String>()
            val exoPlayer = session?.player?.engine?.player
            exoPlayer?.currentTracks?.groups?.forEach { group ->
                if (group.type == androidx.media3.common.C.TRACK_TYPE_AUDIO) {
                    for (i in 0 until group.length) {
                        val format = group.getTrackFormat(i)
                        labels.add(format.label ?: format.language ?: format.id ?: "")
                    }
                }
            }
            return TracksInfo(labels)
        }

    enum class PlaybackMode { IDLE, PLAYING, PAUSED }

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val presenter: Any = PlaybackPresenter(this)

    lateinit var overlayContainer: FrameLayout
    lateinit var controlsOverlay: MobilePlaybackControlsView
    lateinit var playbackController: MediaPlaybackController
    lateinit var playerHolder: MediaPlaybackController.PlayerHolder

    /** Whether the controls are (being) shown. */
    @JvmField
    var controlsVisible = false

    @JvmField
    val hideControlsRunnable = Runnable { (presenter as PlaybackPresenter).hideControls() }

    /** What plays now and with which options. */
    @JvmField
    var playbackContent: ContentData? = null
    @JvmField
    var playbackParams: PlaybackConfiguration? = null
    @JvmField
    var playbackMode = PlaybackMode.IDLE

    /** The same, under the names the restart callbacks use. */
    @JvmField
    var currentContent: ContentData? = null
    @JvmField
    var playbackOptions: PlaybackConfiguration? = null

    /** The content and options started last (kept when playback stops). */
    @JvmField
    var lastContent: ContentData? = null
    @JvmField
    var lastOptions: PlaybackConfiguration? = null

    /** The content the session is about. */
    @JvmField
    var sessionState: SessionState? = null

    /** What the postroll offers once the content ends. */
    @JvmField
    var postrollData: PostrollData? = null

    /** Turns taps on the player into showing or hiding its controls; set once the view exists. */
    lateinit var gestureDetector: GestureDetector

    private var session: PlaybackSession? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_mobile_playback, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        overlayContainer = view.findViewById(R.id.shell_overlay_container)
        controlsOverlay = view.findViewById(R.id.shell_controls_overlay)
        controlsOverlay.visibility = View.GONE
        val controls = view.findViewById<PlaybackControls>(R.id.shell_playback_controls)
        controls.primaryButton.setOnClickListener { handler.post(PlaybackRunnable(this, 0)) }
        controls.secondaryButton.setOnClickListener { handler.post(PlaybackRunnable(this, 1)) }
        controls.closeButton.setOnClickListener { handler.post(PlaybackRunnable(this, 2)) }

        val playbackSession = PlaybackSession(
            requireActivity(), view.findViewById(R.id.shell_player_surface), TAG, MediaSessionType.MAIN, null
        )
        session = playbackSession
        playbackController = MediaPlaybackController(playbackSession, controls)
        playerHolder = playbackController.playerHolder
        playbackSession.addListener(NextEpisodeListener())
        // The next episode the postroll offers plays in place of this one.
        controls.nextEpisodeButton.setOnClickListener {
            postrollData?.nextEpisode?.let { PostrollListener(this, getPlaybackSession()).onPostrollFinished(it) }
        }

        val tapDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                (presenter as PlaybackPresenter).toggleControls()
                return true
            }
        })
        gestureDetector = tapDetector
        view.setOnTouchListener(GestureTouchListener(tapDetector))
        @Suppress("DEPRECATION")
        view.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))

        val content = arguments?.getSerializable(ARG_CONTENT) as ContentData?
        if (content != null) {
            startPlayback(content, PlaybackConfiguration())
        }
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        if (this::playbackController.isInitialized) {
            stopPlayback()
            playbackController.release()
        }
        session = null
        super.onDestroyView()
    }

    /** The playback of the session (set once playback was authorised). */
    fun getPlaybackSession(): PlaybackSessionModel =
        session?.currentSession ?: throw IllegalStateException("No playback session yet")

    /** Plays [content] with [params] from the start of the request the content makes. */
    fun startPlayback(content: ContentData?, params: PlaybackConfiguration?) {
        if (content == null) {
            return
        }
        val options = params ?: PlaybackConfiguration()
        val uri = ContentUtil.getPlaybackUri(PlaybackRequest2(content))
        playbackContent = content
        playbackParams = options
        currentContent = content
        playbackOptions = options
        lastContent = content
        lastOptions = options
        sessionState = SessionState(content)
        Logger2.getInstance().debug(TAG, "Starting playback of {}", uri)
        session?.authorizeAndStartPlayback(uri, options)
        playbackMode = PlaybackMode.PLAYING
        refreshControls()
    }

    /** The options of the playback running now. */
    val playbackConfiguration: PlaybackConfiguration?
        get() = playbackOptions

    /** Set while a program plays from its start (start over of a recording's program). */
    var startOverActive = false

    /** Plays an already resolved playback [uri] with [params]. */
    fun startPlayback(uri: android.net.Uri, params: PlaybackConfiguration?) {
        val options = params ?: PlaybackConfiguration()
        playbackParams = options
        playbackOptions = options
        lastOptions = options
        Logger2.getInstance().debug(TAG, "Starting playback of {}", uri)
        session?.authorizeAndStartPlayback(uri, options)
        playbackMode = PlaybackMode.PLAYING
        refreshControls()
    }

    /** No program could be found for what was asked to play: the user is told, nothing plays. */
    fun onProgramUnavailable() {
        Logger2.getInstance().warn(TAG, "No program available to play")
        val context = context ?: return
        com.symerex.client.connect.core.ui.ToastHelper.show(context, context.getString(R.string.asset_not_available))
    }

    /** The playback could not be started: nothing plays, and the user is told. */
    fun onPlaybackError() {
        stopPlayback()
        onProgramUnavailable()
    }

    /** Stops what plays and starts [content] again with [options]. */
    fun restartPlayback(content: ContentData?, options: PlaybackConfiguration?) {
        stopPlayer()
        startPlayback(content, options)
    }

    /** Plays [content] with the last options; false when it cannot be played. */
    fun playContent(content: ContentData?): Boolean {
        if (content == null) {
            return false
        }
        return try {
            startPlayback(content, lastOptions)
            true
        } catch (e: IllegalArgumentException) {
            Logger2.getInstance().error(TAG, "Cannot play content: {}", e.message)
            false
        }
    }

    /** Switches to [content] unless it is what plays now; false when nothing was switched. */
    fun switchToContent(content: ContentData?): Boolean {
        if (content == null || content.getId() == playbackContent?.getId()) {
            return false
        }
        return playContent(content)
    }

    fun performPrimaryAction() {
        val player = playerHolder.getPlayer()
        if (playbackMode == PlaybackMode.PLAYING) {
            player.pause()
            playbackMode = PlaybackMode.PAUSED
        } else {
            player.resume()
            playbackMode = PlaybackMode.PLAYING
        }
    }

    /** Starts the content over. */
    fun performSecondaryAction() {
        playerHolder.getPlayer().seekTo(0L)
    }

    fun refreshControls() {
        if (this::playbackController.isInitialized) {
            playbackController.controls.setPlaying(playbackMode == PlaybackMode.PLAYING)
            playbackController.controls.setNextEpisodeBtnVisibility(postrollData?.hasNextEpisode() == true)
        }
    }

    /** The handler of the inline playback this fragment plays for, if any. */
    var playbackHandler: MobilePlaybackHandler? = null

    /** The screen told of this fragment's inline playback, if any. */
    var playbackCallback: ya.PlaybackScreen? = null

    /** Stops the player of an earlier start, so the next start begins afresh. */
    fun releasePlayer() {
        stopPlayback()
    }

    fun stopPlayer() {
        if (this::playerHolder.isInitialized) {
            playerHolder.getPlayer().stop()
        }
    }

    /**
     * Back in front: a programme goes on as [ResumeContentFunction] says it can (kept, the one airing
     * now, or the start-over expired notice; [PlaybackActionHandler] kind 0); other content resumes.
     */
    fun resumePlayer() {
        val content = playbackContent
        if (content?.program != null) {
            ContentDataUtils.isBlackedOut(content).map(ResumeContentFunction(content, -1, -1L, -1L))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaybackActionHandler(0, this, content), ErrorLogger(7))
        } else {
            playerHolder.getPlayer().resume()
        }
        playbackMode = PlaybackMode.PLAYING
        refreshControls()
    }

    fun stopPlayback() {
        handler.removeCallbacks(hideControlsRunnable)
        stopPlayer()
        playbackMode = PlaybackMode.IDLE
    }

    /** Stops playback and leaves the player screen. */
    fun exitPlayback() {
        stopPlayback()
        activity?.finish()
    }

    /** Stops playback and closes this player (the activity, when it hosts nothing else). */
    fun dismissPlayback() {
        stopPlayback()
        val host = activity ?: return
        if (host is player.FullscreenPlayerActivity) {
            host.finish()
        } else {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    /** Once an episode plays, looks up the next one of its series for the postroll ([PlaybackActionHandler] kind 1). */
    private inner class NextEpisodeListener : PlaybackSession.PlaybackListener {
        override fun onPlaybackStarted() {
            val model = session?.currentSession ?: return
            if (PostrollLoader.isEligible(playbackContent)) {
                PostrollLoader().load(playbackContent!!).map { it.nextEpisode }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PlaybackActionHandler(1, this@MobilePlaybackFragment, model), ErrorLogger(6))
            }
        }

        override fun onContentChanged(channelLine: EpgChannel?, sessionType: MediaSessionType?, isPlayerReuse: Boolean) {}
        override fun onProgramEnded() {}
        override fun onPlaybackPaused() {}
        override fun onStopped() {}
        override fun onPositionChanged(position: Long) {}
        override fun onTracksChanged(subtitleTracks: List<SubtitleTrack>?, currentSubtitleTrack: SubtitleTrack?) {}
        override fun onReady() {}
        override fun onDataReceived(data: ByteArray?) {}
        override fun onSessionUpdated(sessionModel: SessionInfo?) {}
        override fun onProgressUpdated(playbackPosition: Long, timeRemaining: Long) {}
        override fun onPlaybackCompleted() {}
        override fun onMetadataChanged(channel: ChannelMetadata?, currentSession: SessionInfo?) {}
    }

    /** Hides the controls as the presenter does; without [animate] the layer goes at once. */
    fun hideControls(animate: Boolean) {
        (presenter as PlaybackPresenter).hideControls()
        if (!animate && this::controlsOverlay.isInitialized) {
            controlsOverlay.clearAnimation()
            controlsOverlay.visibility = View.GONE
        }
    }

    /** Fades the controls in or out ([ControlsAnimationListener] shows and hides the layer). */
    fun setControlsVisible(visible: Boolean) {
        if (!this::controlsOverlay.isInitialized) {
            return
        }
        controlsVisible = visible
        val fade = if (visible) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
        fade.duration = FADE_MS
        fade.setAnimationListener(ControlsAnimationListener(this))
        controlsOverlay.startAnimation(fade)
    }
}
