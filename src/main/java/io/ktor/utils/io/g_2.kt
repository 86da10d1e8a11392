package io.ktor.utils.io

/**
 * Shrinker-made class used by the app (not ktor's API; ktor is not part of this app): the token a
 * closed byte channel keeps, with the [cause] it was closed with (null when it was closed
 * normally).
 */
class g_2(@JvmField val cause: Throwable?) {
    /** Whether the channel was closed by a failure. */
    val failed: Boolean
        get() = cause != null

    override fun toString(): String = if (cause == null) "Closed" else "Closed($cause)"
}
