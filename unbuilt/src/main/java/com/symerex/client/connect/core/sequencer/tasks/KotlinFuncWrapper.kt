package com.symerex.client.connect.core.sequencer.tasks

import kotlin.jvm.functions.Function1

/**
 * Adapts a Kotlin function to a function callback interface.
 */
class KotlinFuncWrapper(val function: Function1<Any?, rx.b_2>) :
    mh.f_2<Any?, rx.b_2> {

    override fun call(p1: Any?): rx.b_2 {
        // Returns the function's result unchanged.
        return function.invoke(p1)
    }

}
