package com.symerex.client.connect.tv

import app.playback.PlaybackSessionModel
import com.symerex.client.connect.tv.playback.InlinePlayerController

/**
 * The TV playback host as the details screens name it; it shows a progress indicator over the
 * screen while a page loads ([PlaybackHost.showProgress], [PlaybackHost.hideProgress]).
 */
interface TvPlaybackHost : PlaybackHost {
    /** The inline preview of a channel running now, if any; set to null to stop it. */
    var preview: InlinePlayerController?

    /** The playback of the full-screen player, if any. */
    val activePlayback: PlaybackSessionModel?
}
