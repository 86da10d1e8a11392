package functions

import kotlin.Function

/**
 * A function with one parameter.
 *
 * @param P1 the type of the parameter.
 * @param R the return type of the function.
 */
interface Function1<in P1, out R> : Function<R> {

    /**
     * Called as f(x); the in and out markers make P1 contravariant and R covariant.
     */
    operator fun invoke(p1: P1): R
}
