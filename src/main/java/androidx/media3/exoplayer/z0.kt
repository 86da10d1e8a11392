package androidx.media3.exoplayer

import personalization.RecentsEntry
import recentsdb.RecentsStore

/**
 * Shrinker-made task class used by the app (not part of media3's API); [kind] picks what [run] does.
 * Kind 7: the recents list [items] the server sent (what is left of it after the recents
 * synchronization in z_2) is stored for profile [owner] in [store], each entry marked synced and
 * replacing the stored item of the same reference id. z_2 runs it in one store transaction.
 */
class z0(
    @JvmField val kind: Int,
    @JvmField val items: Any?,
    @JvmField val store: Any?,
    @JvmField val owner: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            7 -> {
                val recents = store as RecentsStore
                val profileId = owner as String?
                for (item in items as List<*>) {
                    val entry = item as RecentsEntry
                    // The server's entries are synced by definition.
                    entry.synced = true
                    recents.put(profileId, entry)
                }
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
