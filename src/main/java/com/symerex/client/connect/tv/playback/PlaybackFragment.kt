package com.symerex.client.connect.tv.playback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.media.url.AppSettingsHolder
import app.playback.PlaybackSessionModel
import app.playback.ThumbnailUrlProvider
import app.recording.details.RecordingMenuCallback
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.playback.ui.MediaPlaybackController
import com.symerex.client.connect.core.media.playback.ui.PlaybackControls
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler
import com.symerex.visualseek.MobiVisualSeekProvider
import com.symerex.visualseek.SeekPreviewView
import com.summitbroadband.tv.platform.R
import mediasession.PlaybackSession
import seekpreview.VisualSeekController

/**
 * The TV player's control bar in the menu: play/pause and start over act on the main media
 * session; the record button follows the playing content ([recordingListener] refreshes it after
 * a record action). Under the buttons, the seek row ([seekHost]) moves through the content where it
 * can be sought: the time of the position and its thumbnail show while the bar moves, and OK seeks
 * the player there.
 */
class PlaybackFragment : BaseMenuFragment(), VisualSeekController.VisualSeekCallback {

    lateinit var playbackController: MediaPlaybackController

    /** What the control bar is about. */
    class PlaybackViewModel {
        /** The content playing now (the program, the programme airing on the channel, else the channel). */
        var currentContent: ContentData? = null
    }

    val viewModel = PlaybackViewModel()

    /** Told when a recording of the playing content changed; refreshes the record button. */
    val recordingListener: RecordingStateListener = RecordingMenuCallback(this, 1)

    private var playing = true

    lateinit var seekHost: PlaybackSeekHost

    /** The wall-clock time (ms) the seek bar's start stands for; 0 for on-demand content. */
    private var startTime = 0L

    override fun getTitle(): String = "Playback"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_tv_playback_controls, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val session = AppSettingsHolder.getInstance().mediaSessionController ?: return
        val controls = view.findViewById<PlaybackControls>(R.id.shell_tv_playback_controls)
        seekHost = view.findViewById(R.id.shell_tv_playback_seek)
        (controls.parent as ViewGroup).removeView(controls)
        seekHost.controlsView.addView(controls)
        playbackController = MediaPlaybackController(session, controls)
        playing = session.sessionState.state != State.PAUSED
        controls.primaryButton.setOnClickListener {
            val player = playbackController.playerHolder.getPlayer()
            if (playing) player.pause() else player.resume()
            playing = !playing
            controls.setPlaying(playing)
        }
        controls.secondaryButton.setOnClickListener { playbackController.playerHolder.getPlayer().seekTo(0L) }
        controls.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        controls.recordButton.setOnClickListener {
            viewModel.currentContent?.let {
                TVRemoteRecordingActionHandler(requireContext(), menuNavigator, playbackHost).handleRecording(it, recordingListener)
            }
        }
        controls.setPlaying(playing)
        val current = MediaPlaybackController.getCurrentSession()
        viewModel.currentContent = current?.programContent
            ?: current?.liveContent?.getProgramData()?.let { ContentDataMapper.fromProgram(it) } ?: current?.liveContent
        controls.setupRecordBtn(viewModel.currentContent)
        current?.let { setUpSeek(session, it) }
        controls.primaryButton.requestFocus()
    }

    /**
     * The seek bar spans the content playing (ms: a recording, an on-demand title, or the live
     * programme) and starts where the player is; live content without catch-up cannot be sought.
     */
    private fun setUpSeek(session: PlaybackSession, model: PlaybackSessionModel) {
        seekHost.seekAllowed = model.isStartOverAvailable
        val recording = model.getRecording()
        val range = when (model.mediaType) {
            MediaConstants.MEDIA_TYPE.RECORDING -> recording?.let { it.recording_start_time to it.recording_end_time }
            MediaConstants.MEDIA_TYPE.VOD -> model.liveContent?.let { 0L to it.duration }
            else -> (model.getProgramData() ?: model.liveContent?.getProgramData())?.let { it.start_time to it.end_time }
        } ?: return
        startTime = range.first * 1000L
        seekHost.seekBar.max = ((range.second - range.first) * 1000L).toInt()
        seekHost.seekBar.progress = (session.player?.engine?.currentPosition ?: 0L).toInt()
        seekHost.interactionListener = Runnable {
            SeekTimeHandler(seekHost, if (startTime > 0L) 25 else 0, seekHost.seekBar.progress).call(startTime + seekHost.seekBar.progress)
        }
        if (model.mediaType != MediaConstants.MEDIA_TYPE.LIVE) {
            prepareSeekPreview(session.getSessionToken(), model, seekHost.seekBar.max.toLong())
        }
    }

    /**
     * Prepares the seek thumbnails of the session's content, from the URLs [ThumbnailUrlProvider]
     * builds for its media type; the preview shows once they are loaded ([getSeekView]).
     */
    private fun prepareSeekPreview(token: MediaSessionCompat.Token, model: PlaybackSessionModel, duration: Long) {
        val listUrl = ThumbnailUrlProvider.buildThumbnailUrls(model.mediaType, model.liveContent, model.recordingContent).first
        if (listUrl.isNullOrEmpty()) return
        val provider = MobiVisualSeekProvider.instance ?: MobiVisualSeekProvider().also { MobiVisualSeekProvider.instance = it }
        provider.prepare(token, ThumbnailUrlProvider.visualSeekMediaType, listUrl, ThumbnailUrlProvider.thumbnailUrlTemplate, startTime, duration)
        val preview = VisualSeekController(provider, Handler(Looper.getMainLooper()), this)
        seekHost.seekPreviewClient = preview
        preview.attach(token)
    }

    /** The preview of the session's loaded thumbnails over the seek bar. */
    override fun getSeekView(token: MediaSessionCompat.Token?, create: Boolean): SeekPreviewView? {
        val model = MobiVisualSeekProvider.instance?.visualSeeks?.get(token ?: return null) ?: return null
        if (view == null) return null
        seekHost.seekPreviewData = model
        seekHost.seekPreviewState.ready = true
        return SeekPreviewView(seekHost.seekBar, seekHost.previewFrame, seekHost.previewImage, seekHost.previewTime, model, true, 1)
    }

    /** OK on the focused seek bar seeks the player to the bar's position. */
    override fun consumeKeyDown(event: KeyEvent): Boolean {
        if (view == null || !seekHost.seekBar.hasFocus() || !seekHost.canUserSeek()
            || (event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER && event.keyCode != KeyEvent.KEYCODE_ENTER)) {
            return false
        }
        playbackController.playerHolder.getPlayer().seekTo(seekHost.seekBar.progress.toLong())
        return true
    }

    override fun onDestroyView() {
        if (this::playbackController.isInitialized) {
            playbackController.release()
            seekHost.seekPreviewClient?.release()
            MobiVisualSeekProvider.instance?.release(playbackController.session.getSessionToken())
        }
        super.onDestroyView()
    }
}
