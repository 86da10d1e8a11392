package recordings

import android.content.Context

/**
 * A recording shown on a screen: what its delete action needs to tell the user it is gone.
 */
interface RecordingItem {

    /** The context of the screen showing the recording, or null once the screen is gone. */
    fun getHostContext(): Context?
}
