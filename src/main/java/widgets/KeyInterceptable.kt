package widgets

/** A view whose key events a [KeyEventInterceptor] may take before the view handles them. */
interface KeyInterceptable {
    /** Sets the interceptor; null turns interception off. */
    fun setKeyEventInterceptor(interceptor: KeyEventInterceptor?)
}
