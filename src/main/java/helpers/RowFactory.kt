package helpers

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Builds the rows of the details pages.
 */
object RowFactory {
    /** A row of the given items, shown by the adapter's presenter. */
    @JvmStatic
    fun createListRow(items: List<ContentData>, adapter: ArrayObjectAdapter): ListRow {
        adapter.clear()
        adapter.addAll(0, items)
        return ListRow(adapter)
    }
}
