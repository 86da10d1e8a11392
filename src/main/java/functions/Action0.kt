package functions

/** A step with no argument that can be run again, such as the retry of a failed load. */
fun interface Action0 : Action
