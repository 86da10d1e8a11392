/*
 * Checks that ThrowableCompat.addSuppressed attaches the second throwable to the first, leaving
 * exactly that one throwable in the first's suppressed array.
 */
package compat

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class ThrowableCompatTest {

    @Test
    fun addsTheSuppressedException() {
        val cause = IllegalStateException()
        val suppressed = RuntimeException()

        ThrowableCompat().addSuppressed(cause, suppressed)

        assertArrayEquals(arrayOf<Throwable>(suppressed), cause.suppressed)
    }
}
