package concurrent

/**
 * The scheduler of okhttp's background tasks (connection pool cleanup and the like): okhttp's
 * own [okhttp3.internal.concurrent.TaskRunner]; its shared instance is `TaskScheduler.INSTANCE`.
 */
typealias TaskScheduler = okhttp3.internal.concurrent.TaskRunner
