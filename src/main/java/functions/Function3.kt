package functions

import kotlin.Function

/**
 * A function with three parameters.
 *
 * @param P1 the type of the first parameter.
 * @param P2 the type of the second parameter.
 * @param P3 the type of the third parameter.
 * @param R the return type of the function.
 */
interface Function3<in P1, in P2, in P3, out R> : Function<R> {

    /**
     * Called as f(x, y, z); all three parameters are contravariant and R covariant.
     */
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
