package postroll

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.postroll.PostrollData
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * Holds the postroll of the content playing on TV: what to offer when it ends, whether the offer
 * has been shown, and the navigator the postroll screen is pushed on.
 */
class PostrollManager {
    var postroll: PostrollData? = null
    var shown: Boolean = false
    var navigator: MenuNavigator? = null

    /** The offer waiting to be shown (the same as [postroll]). */
    var pendingContent: PostrollData?
        get() = postroll
        set(value) { postroll = value }

    /** Whether the offer is up (the same as [shown]). */
    var active: Boolean
        get() = shown
        set(value) { shown = value }

    /** Forgets the offer, as when new content starts. */
    fun reset() {
        postroll = null
        shown = false
    }

    companion object {
        const val TAG = "PostrollManager"

        @JvmStatic
        fun log(message: String) {
            Logger2.getInstance().debug(TAG, message)
        }
    }
}
