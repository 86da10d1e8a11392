package tasks

/**
 * A play-services task, as the task callbacks receive it.
 */
typealias TaskResult = com.google.android.gms.tasks.Task<Any?>
