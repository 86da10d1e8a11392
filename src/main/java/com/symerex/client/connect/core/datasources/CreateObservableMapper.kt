package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.SearchHit
import results.ContentResult
import rx.Observable

/**
 * Turns found channels into content: each channel hit (or channel item) becomes the channel of
 * the guide with that id; hits of channels the guide does not have are dropped.
 */
internal object CreateObservableMapper : Function1<Any?, Any?> {

    override fun invoke(found: Any?): Any? {
        val items: List<*> = when (found) {
            is ContentResult -> found.items
            is List<*> -> found
            null -> emptyList<Any?>()
            else -> listOf(found)
        }
        val channels = ArrayList<ContentData>()
        for (item in items) {
            when (item) {
                is ContentData -> channels.add(item)
                is SearchHit -> {
                    val channel = AppManager.bootstrap!!.getEpgManager().getChannel(item.ref_id ?: continue) ?: continue
                    channels.add(ContentDataMapper.fromChannel(channel))
                }
            }
        }
        return Observable.from(channels)
    }
}
