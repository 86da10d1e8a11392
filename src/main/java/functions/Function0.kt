package functions

import kotlin.Function

/**
 * A function with no parameters.
 *
 * @param R the return type of the function.
 */
interface Function0<out R> : Function<R> {

    /**
     * Called as f() through the invoke operator, with no arguments.
     */
    operator fun invoke(): R
}
