package actions

import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The question whether a content may be recorded, asked from a screen: the content, and the
 * screen's context for telling the user why not.
 */
class RecordCheckTask(@JvmField val content: ContentData?, @JvmField val context: Context?)
