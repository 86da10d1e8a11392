package recordingcheck

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A content item together with the id of the recording it may have.
 */
class RecordingPair(@JvmField val id: String?, @JvmField val entry: ContentData)
