package com.symerex.client.connect.tv

import com.symerex.client.connect.core.postroll.PostrollInfo

/** State the TV screens share while the app runs. */
object TvState {

    /** The postroll of the playback in progress, or null when none is prepared. */
    class PostrollState {
        @JvmField
        var info: PostrollInfo? = null
    }

    @JvmStatic
    var postrollState: PostrollState? = null
}
