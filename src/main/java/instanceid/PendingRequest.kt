package instanceid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * A request whose answer comes later: [task] completes when [resultSource] is given the result.
 */
class PendingRequest {
    @JvmField
    val resultSource: TaskCompletionSource<Any?> = TaskCompletionSource()

    val task: Task<Any?>
        get() = resultSource.task
}
