package base

/**
 * A test on one value.
 */
fun interface Condition<T> {
    fun apply(value: T): Boolean
}
