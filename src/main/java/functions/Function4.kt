package functions

import kotlin.Function

/**
 * A function with four parameters.
 *
 * @param P1 the type of the first parameter.
 * @param P2 the type of the second parameter.
 * @param P3 the type of the third parameter.
 * @param P4 the type of the fourth parameter.
 * @param R the return type of the function.
 */
interface Function4<in P1, in P2, in P3, in P4, out R> : Function<R>
