/*
 * Wraps a Kotlin function as a Func1 so it can be passed to RxJava operators such as flatMap, with
 * type naming the result type.
 */
package com.symerex.client.connect.core.datasources

import app.tiles2.TileList

/**
 * Adapts a Kotlin function to a [rx.functions.Func1], casting its result to the type selected by [type].
 */
class ObservableMapper(val function: (Any?) -> Any?, val type: Int) : rx.functions.Func1<Any?, Any?> {

    override fun call(o: Any?): Any? {
        // Each cast only checks the result and passes it through unchanged; nulls pass, and a
        // result of another type throws ClassCastException.
        return when (type) {
            0 -> function(o) as rx.Observable<*>?
            1 -> function(o) as rx.Observable<*>?
            2 -> function(o) as Iterable<*>?
            3 -> function(o) as Boolean?
            4 -> function(o) as rx.Observable<*>?
            5 -> function(o) as rx.Observable<*>?
            6 -> function(o) as Boolean?
            7 -> function(o) as Boolean?
            8 -> function(o) as rx.Completable?
            9 -> function(o) as List<*>?
            10 -> function(o) as TileList?
            else -> function(o) as String?
        }
    }
}
