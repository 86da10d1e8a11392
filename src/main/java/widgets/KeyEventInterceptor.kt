package widgets

/**
 * Looks at the key events of a view before the view handles them; see [KeyInterceptable].
 * Implementations say for themselves which events they take.
 */
interface KeyEventInterceptor
