package episoderecording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingStateListener

/**
 * Keeps track of the episodes of a list that were scheduled for recording from it, and tells
 * the list's listener each time one is.
 */
open class EpisodeRecordingController(private val listener: RecordingStateListener?) {

    /** Set once the record action it was given to has scheduled its episode. */
    class Flag {
        @JvmField
        var value = false
    }

    private val scheduledIds = LinkedHashSet<String>()

    /** Ids of the episodes scheduled from this list, in the order they were scheduled. */
    val scheduledEpisodeIds: Set<String>
        get() = scheduledIds

    /** The episode was scheduled: marks the flag, remembers the episode and tells the listener. */
    open fun onRecordScheduled(flag: Flag, contentData: ContentData) {
        flag.value = true
        contentData.id?.let { scheduledIds.add(it) }
        listener?.onRecordingStateChanged(1, true)
    }
}
