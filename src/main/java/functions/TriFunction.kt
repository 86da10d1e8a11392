package functions

/**
 * A function of three arguments.
 */
fun interface TriFunction {
    fun apply(first: Any?, second: Any?, third: Any?): Any?
}
