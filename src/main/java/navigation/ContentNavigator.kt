package navigation

import android.app.Activity
import android.os.Bundle
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.TvNavigator

/** Opens a content item on the screen that is showing now. */
object ContentNavigator {

    /** The current screen opens [content] (its details or playback, as the screen decides). */
    @JvmStatic
    fun openContent(activity: Activity?, content: ContentData, args: Bundle?) {
        when (activity) {
            is TvNavigator -> activity.openContent(content, args)
            is ChannelItem -> activity.openContent(content, args)
            // A recorded series in its see-all list opens the list of its recorded episodes.
            is com.symerex.client.connect.mobile.recordings.RecordingsSeeAllActivity -> if (activity.dataSourceId == com.symerex.client.connect.core.recording.ManageRecordingsModel.RECORDED_SERIES)
                com.symerex.client.connect.mobile.recordings.RecordingActionsPresenter(activity, null).openSeriesDetails(content, null)
                else com.symerex.client.connect.mobile.playback.QuotaChangeEvent.launch(activity, content, com.symerex.client.connect.mobile.playback.QuotaChangeEvent.logging("ContentNavigator"), false)
            // The phone's module lists (see-all pages) play a tapped item once the playback checks pass.
            is app.modules.ModuleActivity -> com.symerex.client.connect.mobile.playback.QuotaChangeEvent.launch(activity, content, com.symerex.client.connect.mobile.playback.QuotaChangeEvent.logging("ContentNavigator"), false)
            else -> Logger2.getInstance().warn("ContentNavigator", "no screen can open content {} from {}", content.contentId, activity)
        }
    }
}
