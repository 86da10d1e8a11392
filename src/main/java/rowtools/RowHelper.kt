package rowtools

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Helpers for the rows of the details pages.
 */
object RowHelper {
    @JvmStatic
    fun <T> requireNonNull(value: T?): T = value ?: throw NullPointerException("Required value was null")

    /**
     * The position of [data] in [row] (a list row of contents), counted from 1 as analytics
     * reports it; 0 when the row does not hold it.
     */
    @JvmStatic
    fun positionOf(data: ContentData, row: Any?): Int {
        val adapter: ObjectAdapter = (row as? ListRow)?.adapter ?: return 0
        for (i in 0 until adapter.size()) {
            if (adapter.get(i) == data) {
                return i + 1
            }
        }
        return 0
    }
}
