package tasks

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.mobile.playback.PlaybackLauncher

/**
 * Work on one content item, posted to run later; [kind] picks the work.
 * Kind 21: the content a postroll chose is played next, over the activity in front.
 */
class ContentTask(@JvmField val content: ContentData?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            21 -> {
                val activity = AppManager.getCurrentActivity()
                if (activity == null || content == null) {
                    Logger2.getInstance().warn("ContentTask", "nothing to play next on: {}", content)
                    return
                }
                PlaybackLauncher.launch(activity, content, null, false)
            }
            else -> throw IllegalStateException("ContentTask kind $kind is not handled")
        }
    }
}
