package tasks

/**
 * A play-services task of the given result type.
 */
typealias PendingTask<T> = com.google.android.gms.tasks.Task<T>
