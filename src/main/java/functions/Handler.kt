package functions

/**
 * The Kotlin files name a receiver of the pending action Handler; it is the first commit's
 * [actions.ActionCallback].
 */
@Suppress("unused")
typealias Handler<T> = actions.ActionCallback
