package com.symerex.client.connect.tv.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.media.url.AppSettingsHolder
import app.recording.details.RecordingMenuCallback
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.playback.ui.MediaPlaybackController
import com.symerex.client.connect.core.media.playback.ui.PlaybackControls
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

/**
 * The TV player's control bar in the menu: play/pause and start over act on the main media
 * session; the record button follows the playing content ([recordingListener] refreshes it after
 * a record action).
 */
class PlaybackFragment : BaseMenuFragment() {

    lateinit var playbackController: MediaPlaybackController

    /** What the control bar is about. */
    class PlaybackViewModel {
        /** The content playing now (the program, else the channel). */
        var currentContent: ContentData? = null
    }

    val viewModel = PlaybackViewModel()

    /** Told when a recording of the playing content changed; refreshes the record button. */
    val recordingListener: RecordingStateListener = RecordingMenuCallback(this, 1)

    private var playing = true

    override fun getTitle(): String = "Playback"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_tv_playback_controls, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val session = AppSettingsHolder.getInstance().mediaSessionController ?: return
        val controls = view.findViewById<PlaybackControls>(R.id.shell_tv_playback_controls)
        playbackController = MediaPlaybackController(session, controls)
        controls.primaryButton.setOnClickListener {
            val player = playbackController.playerHolder.getPlayer()
            if (playing) player.pause() else player.resume()
            playing = !playing
            controls.setPlaying(playing)
        }
        controls.secondaryButton.setOnClickListener { playbackController.playerHolder.getPlayer().seekTo(0L) }
        controls.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        controls.setPlaying(playing)
        val current = MediaPlaybackController.getCurrentSession()
        viewModel.currentContent = current?.programContent ?: current?.liveContent
        controls.setupRecordBtn(viewModel.currentContent)
    }

    override fun onDestroyView() {
        if (this::playbackController.isInitialized) {
            playbackController.release()
        }
        super.onDestroyView()
    }
}
