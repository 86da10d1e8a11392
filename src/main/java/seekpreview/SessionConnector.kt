package seekpreview

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.symerex.client.connect.core.AppManager

/** Connects to a media session by its token, for reading the session's playback. */
class SessionConnector {

    /** Registered on a new controller when [connect] is asked to listen. */
    var callback: MediaControllerCompat.Callback? = null

    /** A controller of the session; with [listen], [callback] (if set) hears its changes. */
    fun connect(token: MediaSessionCompat.Token, listen: Boolean): MediaControllerCompat {
        val controller = MediaControllerCompat(AppManager.context, token)
        val listener = callback
        if (listen && listener != null) {
            controller.registerCallback(listener)
        }
        return controller
    }
}
