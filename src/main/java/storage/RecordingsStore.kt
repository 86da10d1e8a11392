package storage

import io.objectbox.BoxStore

/**
 * The on-device store of the user's recordings (an ObjectBox store named "recordings").
 */
class RecordingsStore(val boxStore: BoxStore) {
    fun close() = boxStore.close()
}
