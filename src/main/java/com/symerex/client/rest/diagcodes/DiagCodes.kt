@file:JvmName("DiagCodes")

package com.symerex.client.rest.diagcodes

import rx.Observable

/**
 * A failure tagged with the diagnostic code shown to the user.
 */
class DiagnosticError(@JvmField val code: Int, cause: Throwable?) : Exception(cause?.message, cause)

/** Calls the function with the value. */
fun applyFunction(function: (Any?) -> Any?, value: Any?): Any? = function.invoke(value)

/** Maps the value with the function. */
fun applyMapping(function: (Any?) -> Any?, value: Any?): Any? = function.invoke(value)

/** An Observable failing with the throwable tagged by the diagnostic code. */
fun toDiagnosticError(code: Int, throwable: Throwable): Observable<Any?> =
    Observable.error(if (throwable is DiagnosticError) throwable else DiagnosticError(code, throwable))
