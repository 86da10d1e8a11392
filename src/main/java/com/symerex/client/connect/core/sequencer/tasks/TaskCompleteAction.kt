package com.symerex.client.connect.core.sequencer.tasks

import io.reactivex.rxjava3.functions.Action

/**
 * Simple class that marks the given task as completed when it is run, if [complete] is set.
 */
class TaskCompleteAction(val complete: Boolean, val task: VendingTask) :
    Action {

    override fun run() {
        // When complete is false, running the action does nothing and the task stays pending.
        if (complete) {
            task.taskComplete()
        }

    }

}
