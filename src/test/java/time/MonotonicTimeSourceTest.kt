/*
 * Checks subtraction and ordering of ValueTimeMark values, and that a mark of another type is
 * refused.
 */
package time

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import time.MonotonicTimeSource.ValueTimeMark

class MonotonicTimeSourceTest {

    @Test
    fun differencesSaturateAtInfinityAndSurviveOverflow() {
        // Long.MAX_VALUE minus 5 fits in a Long, yet the result is INFINITE, so a mark at
        // Long.MAX_VALUE counts as infinitely far.
        assertEquals(Duration.INFINITE, ValueTimeMark(Long.MAX_VALUE) - ValueTimeMark(5))
        assertEquals(Duration.INFINITE, ValueTimeMark(5) - ValueTimeMark(Long.MIN_VALUE))
        assertEquals(Duration.ZERO, ValueTimeMark(Long.MAX_VALUE) - ValueTimeMark(Long.MAX_VALUE))
        // 9e18 minus -9e18 is 1.8e19, past Long's limit of about 9.22e18, yet the result is exact.
        // Read as nanoseconds, 1.8e19 ns is 1.8e13 ms, the 18,000,000,000,000 ms expected.
        assertEquals(18_000_000_000_000.milliseconds,
            ValueTimeMark(9_000_000_000_000_000_000) - ValueTimeMark(-9_000_000_000_000_000_000))
        assertTrue(ValueTimeMark(Long.MIN_VALUE) < ValueTimeMark(0))
    }

    @Test
    fun marksOfAnotherSourceAreRefused() {
        val other = object : TimeMark {
            override fun compareTo(other: TimeMark) = 0
        }
        // The other mark is not a ValueTimeMark, so subtracting it throws instead of returning a
        // duration.
        assertThrows(IllegalArgumentException::class.java) { ValueTimeMark(1) - other }
    }
}
