package details

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Told when an item of a content row of a details page gets focus.
 */
interface ContentRowListener {
    fun onContentSelected(content: ContentData) {}
}
