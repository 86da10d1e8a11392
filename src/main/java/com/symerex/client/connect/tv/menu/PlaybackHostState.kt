package com.symerex.client.connect.tv.menu

import androidx.fragment.app.Fragment
import app.playback.PlaybackSessionModel
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvPlaybackHost
import com.symerex.client.connect.tv.playback.InlinePlayerController

/** The playback host of a menu screen; null for a fragment that is not a menu screen. */
val Fragment.playbackSession: PlaybackHost?
    get() = (this as? BaseMenuFragment)?.playbackSession

/** The inline preview the host runs now; hosts other than the TV shell run none. */
var PlaybackHost.preview: InlinePlayerController?
    get() = (this as? TvPlaybackHost)?.preview
    set(value) {
        (this as? TvPlaybackHost)?.preview = value
    }

/** The playback of the host's full-screen player; hosts other than the TV shell have none. */
val PlaybackHost.activePlayback: PlaybackSessionModel?
    get() = (this as? TvPlaybackHost)?.activePlayback
