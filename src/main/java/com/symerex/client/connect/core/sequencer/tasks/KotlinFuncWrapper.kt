package com.symerex.client.connect.core.sequencer.tasks

import kotlin.jvm.functions.Function1

/**
 * Adapts a Kotlin function to a function callback interface.
 */
class KotlinFuncWrapper(val function: Function1<Any?, rx.Completable>) :
    rx.functions.Func1<Any?, rx.Completable> {

    override fun call(p1: Any?): rx.Completable {
        // Returns the function's result unchanged.
        return function.invoke(p1)
    }

}
