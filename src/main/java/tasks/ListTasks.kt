package tasks

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import personalization.RecentsEntry
import java.util.concurrent.Callable

/**
 * Work done over a list, run by an Rx fromCallable; [kind] picks what is done.
 * Kind 1 (a list of episodes): the user's recent history of those episodes, the one watched last
 * first.
 */
class ListTasks(@JvmField val items: List<*>, @JvmField val kind: Int) : Callable<Any> {
    override fun call(): Any {
        when (kind) {
            1 -> {
                val ids = HashSet<String>()
                for (item in items) {
                    (item as? ContentData)?.contentId?.let { ids.add(it) }
                }
                val recents = AppManager.dependencies?.getRecentsRepository()?.getCachedRecents() ?: emptyList()
                val matching = ArrayList<RecentsEntry>()
                for (entry in recents) {
                    if (entry.item.ref_id in ids) matching.add(entry)
                }
                matching.sortByDescending { it.item.creation_time }
                return matching
            }
            else -> throw IllegalStateException("ListTasks kind $kind is not handled")
        }
    }
}
