/*
 * Gives access to an inline player's controls and to the view group that hosts its video.
 */
package com.symerex.client.connect.tv.playback

import android.view.ViewGroup

interface PlaybackView {
    fun getControls(): InlinePlayerController

    fun getVideoContainer(): ViewGroup
}
