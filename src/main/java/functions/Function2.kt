package functions

import kotlin.Function

/**
 * A function with two parameters.
 *
 * @param P1 the type of the first parameter.
 * @param P2 the type of the second parameter.
 * @param R the return type of the function.
 */
interface Function2<in P1, in P2, out R> : Function<R> {

    /**
     * Called as f(x, y); both parameters are contravariant and R covariant.
     */
    operator fun invoke(p1: P1, p2: P2): R
}
