package com.symerex.client.connect.tv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.exoplayer.z_2
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.PlaybackFragment

/**
 * Watches for the end of a vending (subscription) refresh while the TV plays: the content playing
 * ([playbackFragment]) is then checked again, and playback ([playerController]) stops when the
 * user is no longer entitled to it (z_2 kind 6).
 */
class VendingRefreshObserver(
    val context: Context,
    val playbackFragment: PlaybackFragment,
    val playerController: BackgroundPlaybackFragment,
) {
    companion object {
        const val ACTION_SUBSCRIPTION_CHANGED = "com.symerex.vending.SUBSCRIPTION_CHANGED"
    }

    private val onRefreshDone = z_2(this, 6)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onRefreshDone.accept(true)
        }
    }

    fun start() {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(ACTION_SUBSCRIPTION_CHANGED))
    }

    fun stop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
