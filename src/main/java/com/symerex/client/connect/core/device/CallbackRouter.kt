/*
 * Adapts a typed function to an RxJava 1 Action1, with kind choosing the path: kind 1 passes the
 * function and argument to InitializeRecordingManager.invokeAction, and every other value calls
 * the function directly with the argument.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.connect.core.login.tasks.InitializeRecordingManager

class CallbackRouter(
    private val action: (Any?) -> Unit,
    private val kind: Int) : rx.functions.Action1<Any?> 
    {

    /**
     * No cast is needed because the function already accepts a nullable argument, so null
     * emissions pass straight through.
     */
    override fun call(arg: Any?) {
        when (kind) {
            0 -> {
                action(arg)
            }

            1 -> {
                InitializeRecordingManager.invokeAction(action, arg)
            }

            2 -> {
                action(arg)
            }

            3 -> {
                action(arg)
            }

            4 -> {
                action(arg)
            }

            5 -> {
                action(arg)
            }

            6 -> {
                action(arg)
            }

            7 -> {
                action(arg)
            }

            8 -> {
                action(arg)
            }

            9 -> {
                action(arg)
            }

            10 -> {
                action(arg)
            }

            11 -> {
                action(arg)
            }

            12 -> {
                action(arg)
            }

            13 -> {
                action(arg)
            }

            14 -> {
                action(arg)
            }

            15 -> {
                action(arg)
            }

            else -> {
                action(arg)
            }
        }
    }
}
