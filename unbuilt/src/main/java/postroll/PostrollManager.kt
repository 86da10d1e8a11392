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
