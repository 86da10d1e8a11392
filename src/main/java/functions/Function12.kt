package functions

import kotlin.Function

/**
 * A function with twelve parameters.
 *
 * @param P1 the type of the first parameter.
 * @param P2 the type of the second parameter.
 * @param P3 the type of the third parameter.
 * @param P4 the type of the fourth parameter.
 * @param P5 the type of the fifth parameter.
 * @param P6 the type of the sixth parameter.
 * @param P7 the type of the seventh parameter.
 * @param P8 the type of the eighth parameter.
 * @param P9 the type of the ninth parameter.
 * @param P10 the type of the tenth parameter.
 * @param P11 the type of the eleventh parameter.
 * @param P12 the type of the twelfth parameter.
 * @param R the return type of the function.
 */
interface Function12<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, in P11, in P12, out R> : Function<R>
