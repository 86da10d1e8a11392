package mediasession

import com.symerex.client.connect.core.log.Logger2

/**
 * Runs when the postroll started at the end of a live program is over. When none was shown (the
 * channel keeps the program as catch-up), live playback goes on at once; a postroll that was
 * shown leaves what comes next to the user's choice on it.
 */
class PostrollCompletion(
    private val session: app.mediasession.PlaybackSession,
    private val postrollShown: Boolean
) : Runnable {

    override fun run() {
        Logger2.getInstance().debug("PostrollCompletion", "postroll done, shown: {}", postrollShown)
        if (!postrollShown) {
            session.mediaController.transportControls.play()
        }
    }
}
