/*
 * Adapts a Kotlin function to an RxJava 1 Action1, so it can be passed wherever an Action1 is
 * expected.
 */
package com.symerex.client.connect.core

/**
 * Action that passes each value to the wrapped function; the tag tells the call sites apart.
 */
class TaggedAction<T>(@JvmField val action: (T) -> Unit, @JvmField val tag: Int) :
    rx.functions.Action1<T> {
    override fun call(error: T) {
        // Every tag, including out-of-range ones, makes the same call, so the tag never changes
        // behaviour; for example, tag 3 and tag 99 both invoke action with the value, which may be
        // any T despite the parameter name.
        when (tag) {
            0 -> action.invoke(error)
            1 -> action.invoke(error)
            2 -> action.invoke(error)
            3 -> action.invoke(error)
            4 -> action.invoke(error)
            5 -> action.invoke(error)
            6 -> action.invoke(error)
            7 -> action.invoke(error)
            8 -> action.invoke(error)
            9 -> action.invoke(error)
            10 -> action.invoke(error)
            11 -> action.invoke(error)
            12 -> action.invoke(error)
            13 -> action.invoke(error)
            14 -> action.invoke(error)
            15 -> action.invoke(error)
            16 -> action.invoke(error)
            17 -> action.invoke(error)
            18 -> action.invoke(error)
            19 -> action.invoke(error)
            20 -> action.invoke(error)
            21 -> action.invoke(error)
            else -> action.invoke(error)
        }
    }
}
