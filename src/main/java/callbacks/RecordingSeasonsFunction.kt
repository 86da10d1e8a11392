package callbacks

import com.symerex.client.connect.core.models.RecordingSeasonsSource

/**
 * Ends the loading of a [RecordingSeasonsSource]: the loaded episodes become its recordings and
 * the source counts as loaded. [kind] tells the call sites apart; each one passes the list of
 * loaded items through.
 */
class RecordingSeasonsFunction(val source: RecordingSeasonsSource, val kind: Int) :
    rx.functions.Func1<List<Any?>?, List<Any?>> {

    override fun call(items: List<Any?>?): List<Any?> {
        val loaded = items ?: emptyList()
        source.recordings = ArrayList(loaded)
        source.loaded = true
        return loaded
    }
}
