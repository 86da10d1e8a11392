/*
 * Wraps a Kotlin function as a Func1 for RxJava operators, and type names the result type the
 * function should return.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.deeplink.DeeplinkPlayableContentProvider
import com.symerex.client.rest.data.Recording

/**
 * Adapts a Kotlin function to a [rx.functions.Func1], casting its result to the type selected by [type].
 */
class SeriesOptionsNavigator(val function: (Any?) -> Any?, val type: Int) : rx.functions.Func1<Any?, Any?> {

    override fun call(o: Any?): Any? {
        // Each cast only checks the result, which passes through unchanged; nulls pass, and a
        // result of another type throws ClassCastException.
        return when (type) {
            0 -> function(o) as ContentData?
            1 -> function(o) as rx.Observable<*>?
            2 -> function(o) as DeeplinkPlayableContentProvider.PlayableContent?
            3 -> function(o) as String?
            4 -> function(o) as ContentData?
            5 -> function(o) as rx.Observable<*>?
            6 -> function(o) as Recording?
            7 -> function(o) as List<*>?
            else -> function(o) as rx.Completable?
        }
    }
}
