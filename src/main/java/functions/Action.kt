package functions

/**
 * A deferred step with no argument, e.g. the retry or success step of a recording action.
 */
interface Action : rx.functions.Action0
