package com.symerex.client.connect.tv

/**
 * The TV playback host as the details screens name it; it shows a progress indicator over the
 * screen while a page loads ([PlaybackHost.showProgress], [PlaybackHost.hideProgress]).
 */
interface TvPlaybackHost : PlaybackHost
