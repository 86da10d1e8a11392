package callbacks

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource

/**
 * A step run on each item a data source loads; [kind] selects it.
 * 5: the item is stamped with the kind of the source that loaded it.
 */
class DataSourceAction(val source: ContentDataSource<*>, val kind: Int) : ActionCallback<Any?> {

    override fun call(item: Any?) {
        when (kind) {
            5 -> (item as? ContentData)?.sourceType = source.type
            else -> throw IllegalArgumentException("DataSourceAction: no step of kind $kind")
        }
    }
}
