package callbacks

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * An error callback of a background job; [kind] says which job failed.
 */
class IndexedCallback(@JvmField val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        when (kind) {
            // A periodic refresh failed; the next due time tries again.
            1 -> Logger2.getInstance().error("PeriodicRefresher", "refresh failed: {}", error.toString())
            else -> Logger2.getInstance().error("IndexedCallback", "job $kind failed: {}", error.toString())
        }
    }
}
