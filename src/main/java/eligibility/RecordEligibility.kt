package eligibility

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils

/**
 * Whether content may be recorded straight away, without first telling the user why not.
 */
object RecordEligibility {

    /**
     * True for content that is not restricted and either airs a recordable program or already
     * has a recording or series recording to act on.
     */
    @JvmStatic
    fun canRecordDirectly(contentData: ContentData): Boolean {
        if (contentData.isRestricted) {
            return false
        }
        return RecordingUtils.isRecordable(contentData.program) ||
            contentData.recording != null || contentData.seriesRecording != null
    }
}
