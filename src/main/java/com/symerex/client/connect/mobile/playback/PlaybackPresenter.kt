package com.symerex.client.connect.mobile.playback

import player.PlayerScreen

/**
 * The presenter of the phone player: it owns the [screen] state the fragment renders. Controls
 * shown by [showControls] hide again after [hideDelayMs] unless shown again meanwhile.
 */
class PlaybackPresenter(private val fragment: MobilePlaybackFragment) {

    @JvmField
    val screen: Any = PlayerScreen { visible -> fragment.setControlsVisible(visible) }

    @JvmField
    var hideDelayMs: Long = 3000L

    private val playerScreen: PlayerScreen get() = screen as PlayerScreen

    fun showControls() {
        playerScreen.controlsState.visible = true
        fragment.handler.removeCallbacks(fragment.hideControlsRunnable)
        fragment.handler.postDelayed(fragment.hideControlsRunnable, hideDelayMs)
    }

    fun hideControls() {
        fragment.handler.removeCallbacks(fragment.hideControlsRunnable)
        playerScreen.controlsState.visible = false
    }

    fun toggleControls() {
        if (playerScreen.controlsState.visible) hideControls() else showControls()
    }
}
