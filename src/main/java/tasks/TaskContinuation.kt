package tasks

/**
 * Turns the completed play-services task into the next result.
 */
typealias TaskContinuation<T, R> = com.google.android.gms.tasks.Continuation<T, R>
