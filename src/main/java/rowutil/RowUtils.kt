package rowutil

import androidx.leanback.widget.ListRow
import com.symerex.client.connect.core.datasources.ContentData

/** Helpers for the rows of cards of the TV screens. */
object RowUtils {
    /** The index of [content] among the cards of [row], from 0; -1 when the row does not hold it. */
    @JvmStatic
    fun indexOf(content: ContentData?, row: ListRow?): Int {
        val adapter = row?.adapter ?: return -1
        for (i in 0 until adapter.size()) {
            if (adapter.get(i) == content) {
                return i
            }
        }
        return -1
    }
}
