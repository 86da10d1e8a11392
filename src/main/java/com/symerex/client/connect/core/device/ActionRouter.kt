/*
 * Adapts a Kotlin function to an RxJava 1 Action1, with kind choosing how the argument reaches it.
 * Almost every kind calls the function with the argument unchanged, but kind 2 hands both to
 * MenuModel.invokeAction instead and kind 13 treats the argument as a Throwable. The kind is fixed
 * at construction, so one instance always routes the same way.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.connect.core.menu.MenuModel

class ActionRouter(
    private val action: Function1<Any, Unit>,
    private val kind: Int
) : rx.functions.Action1<Any?> {

    /**
     * Runs on each emission; only the kind decides the path, and the argument itself is never
     * inspected except by the cast in kind 13.
     */
    override fun call(arg: Any?) {
        when (kind) {
            0 -> {
                // The cast is unchecked because function types are erased at runtime, so it cannot
                // fail here; a type mismatch could only surface once the function runs.
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            // The function is not called directly here; MenuModel.invokeAction receives it along
            // with the argument.
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val fn = action as (Any?) -> Unit
                MenuModel.invokeAction(fn, arg)
            }

            // Kinds 3 to 12 and 14 to 22 repeat kind 0 exactly and differ only in the number given
            // at construction.
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            5 -> {

                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            6 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            7 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            8 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            9 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            10 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            11 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            12 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            13 -> {
                // Kind 13 expects an error value: the argument is cast to Throwable, so a null or
                // any non-Throwable argument makes the cast throw before the function runs.
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Throwable) -> Unit
                handler(arg as Throwable)
            }

            14 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            15 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            16 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            17 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            18 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            19 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            20 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            21 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            22 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }

            else -> {
                // Kind 1 has no branch, so it arrives here along with any negative value or one
                // above 22; all of them call the function directly, like kind 0.
                @Suppress("UNCHECKED_CAST")
                val handler = action as (Any?) -> Unit
                handler(arg)
            }
        }
    }
}
