package recordings

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/** A row of recordings on the TV recordings screen; its cards fill in page by page. */
class RecordingRow(header: HeaderItem?, adapter: ObjectAdapter) : ListRow(header, adapter)
