package platform

/**
 * Operations whose implementation depends on the platform; subclasses call the direct API where it
 * exists.
 */
open class PlatformSupport {

    /**
     * Adds [exception] to the suppressed exceptions of [cause], through reflection, so that it does
     * nothing where Throwable has no addSuppressed method.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }?.invoke(cause, exception)
    }
}
