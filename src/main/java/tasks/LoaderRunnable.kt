package tasks

import com.symerex.client.connect.core.epg.EpgLoader

/**
 * Queued after the batch downloads of one loading round. Kind 1 cleans the guide store of stale
 * batches once a round with regular (not low priority) batches has run.
 */
class LoaderRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val flag: Boolean) : Runnable {
    override fun run() {
        when (kind) {
            1 -> EpgLoader.deleteStaleData(target as EpgLoader, flag)
            else -> throw IllegalArgumentException("LoaderRunnable: unknown kind $kind")
        }
    }
}
