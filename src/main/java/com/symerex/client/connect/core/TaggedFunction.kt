/*
 * Adapts a Kotlin function to an RxJava 1 Func1, where the tag chooses how the function's result
 * is checked or whether the call goes through applyMapping.
 */
package com.symerex.client.connect.core

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.diagcodes.applyMapping

/**
 * Function that passes each value to the wrapped function; the tag tells the call sites apart.
 */
class TaggedFunction(@JvmField val function: (Any?) -> Any?, @JvmField val tag: Int) :
    rx.functions.Func1<Any?, Any?> {
    override fun call(error: Any?): Any? {
        return when (tag) {
            // Tags 0, 2, 4, 6 and 18 require a Boolean result, tag 13 a List and tag 17 a
            // ContentData; a null result or one of another type makes the cast throw here rather
            // than further downstream.
            0 -> function.invoke(error) as Boolean
            1 -> function.invoke(error)
            2 -> function.invoke(error) as Boolean
            3 -> function.invoke(error)
            4 -> function.invoke(error) as Boolean
            5 -> function.invoke(error)
            6 -> function.invoke(error) as Boolean
            7 -> function.invoke(error)
            8 -> function.invoke(error)
            9 -> function.invoke(error)
            10 -> function.invoke(error)
            11 -> function.invoke(error)
            12 -> function.invoke(error)
            13 -> function.invoke(error) as List<*>
            14 -> function.invoke(error)
            15 -> function.invoke(error)
            16 -> function.invoke(error)
            17 -> function.invoke(error) as ContentData
            18 -> function.invoke(error) as Boolean
            else -> applyMapping(function, error)
        }
    }
}
