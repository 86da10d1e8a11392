/*
 * Runs a TaskQueue of Step tasks: each Step logs its name when run and completes at once unless
 * told otherwise. runNext skips a step that reports itself finished and stops at one that has not
 * completed. The queue goes on with the next step only when that step completes, then calls
 * onEmpty after the last step.
 */
package task.queue

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskQueueTest {

    private class Step(val name: String, val log: MutableList<String>, val done: Boolean = false,
                       val completesAtOnce: Boolean = true) : Task() {
        override val isFinished get() = done
        override fun run() {
            log += name
            if (completesAtOnce) complete()
        }
    }

    @Test
    fun runsTasksOneAfterAnotherSkippingFinishedOnes() {
        val log = mutableListOf<String>()
        val queue = TaskQueue()
        queue.onEmpty = { log += "empty" }
        val waiting = Step("b", log, completesAtOnce = false)
        queue.tasks.addAll(listOf(Step("a", log), Step("skipped", log, done = true), waiting, Step("c", log)))

        queue.runNext()
        assertEquals(listOf("a", "b"), log)

        // Completing b from outside is enough to run c and then report empty, with no further
        // runNext call.
        waiting.complete()
        assertEquals(listOf("a", "b", "c", "empty"), log)
    }
}
