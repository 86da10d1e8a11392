package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.SeriesResponse
import rx.Observable

/**
 * Steps of loading the recently watched row; [kind] selects the step.
 * 3: the key that tells items apart (so an item watched twice is listed once): its content id.
 * 4: a series lookup answer becomes the series items.
 */
class RecentsFunc(val kind: Int) : rx.functions.Func1<Any?, Any?> {

    override fun call(o: Any?): Any? = when (kind) {
        3 -> (o as ContentData).contentId ?: o.id
        4 -> {
            val response = o as SeriesResponse?
            Observable.from(response?.inventories.orEmpty().map { ContentDataMapper.fromSeries(it) })
        }
        else -> throw IllegalArgumentException("RecentsFunc: no step of kind $kind")
    }
}
