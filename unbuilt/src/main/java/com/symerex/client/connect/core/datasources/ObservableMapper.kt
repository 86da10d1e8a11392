package com.symerex.client.connect.core.datasources

import tiles.TileModel

/**
 * Adapts a Kotlin function to a [mh.f_2], casting its result to the type selected by [type].
 */
class ObservableMapper(val function: (Any?) -> Any?, val type: Int) : mh.f_2<Any?, Any?> {

    /**
     * Any type above 10 casts to String. A result of another class throws ClassCastException,
     * while null always passes.
     */
    override fun call(o: Any?): Any? {
        return when (type) {
            0 -> function(o) as rx.n_2<*>?
            1 -> function(o) as rx.n_2<*>?
            2 -> function(o) as Iterable<*>?
            3 -> function(o) as Boolean?
            4 -> function(o) as rx.n_2<*>?
            5 -> function(o) as rx.n_2<*>?
            6 -> function(o) as Boolean?
            7 -> function(o) as Boolean?
            8 -> function(o) as rx.b_2?
            9 -> function(o) as List<*>?
            10 -> function(o) as TileModel?
            else -> function(o) as String?
        }
    }
}
