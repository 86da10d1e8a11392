package androidx.media3.ui

import android.os.Bundle
import android.view.View
import app.recording.details.MovieRecordingDetailsFragment2
import com.symerex.client.connect.tv.ChannelItem

/**
 * Click listeners chosen by [kind], acting on [target]: 23 is the info button of a recorded
 * movie's screen ([MovieRecordingDetailsFragment2]), which opens the details of the recording.
 */
class e_2(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            23 -> {
                val fragment = target as MovieRecordingDetailsFragment2
                val content = fragment.contentData ?: return
                (fragment.menuNavigator as ChannelItem).openDetails(content, Bundle())
            }
            else -> throw IllegalStateException("no click action $kind")
        }
    }
}
