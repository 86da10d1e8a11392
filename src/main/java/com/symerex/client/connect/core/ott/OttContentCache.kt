package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.datasources.ContentData
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory store of the OTT content items the app has loaded (series details, latest episodes),
 * keyed by content id, so later screens can read them without another request.
 */
object OttContentCache {
    private val items = ConcurrentHashMap<String, ContentData>()

    /** Stores [data] under its id; null data or a null id is ignored. A later put replaces it. */
    @JvmStatic
    fun put(data: ContentData?) {
        val id = data?.id ?: return
        items[id] = data
    }

    @JvmStatic
    fun get(id: String?): ContentData? = if (id == null) null else items[id]

    @JvmStatic
    fun clear() {
        items.clear()
    }
}
