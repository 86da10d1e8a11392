/*
 * Holds actions until the observed lifecycle resumes: on ON_RESUME it runs the pending list under
 * its own lock and then empties it, and on ON_DESTROY it drops the list without running it.
 */
package com.symerex.client.connect.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ActivityLifeCycleActionHandler(val lifecycle: Lifecycle) : LifecycleEventObserver {


    val pendingActions = arrayListOf<rx.functions.Action0>()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                synchronized(this) {
                    // Actions run in the order they were added. If one throws, the clear below is
                    // never reached, so every action stays in the list, including those that
                    // already ran.
                    for (action in pendingActions) action.call()
                    pendingActions.clear()
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                pendingActions.clear()
            }
            else -> {}
        }
    }
}
