/*
 * Produces nanosecond time marks and subtracts them without overflow. minus, and compareTo through
 * it, accepts only another ValueTimeMark and passes both readings to saturatingDiff. That function
 * treats Long.MAX_VALUE and Long.MIN_VALUE as positive and negative infinity, and it splits
 * overflowing differences into whole milliseconds plus a remainder.
 */
package time

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object MonotonicTimeSource {
    override fun toString(): String {
        // Makes sure the start reading has been taken.
        TimeConstants.zero
        return "TimeSource(System.nanoTime())"
    }

    class ValueTimeMark(val reading: Long) : TimeMark {

        operator fun minus(other: TimeMark): Duration {
            if (other !is ValueTimeMark) {
                throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $other")
            }
            return saturatingDiff(reading, other.reading)
        }

        override fun compareTo(other: TimeMark): Int {
            // The sign of the difference gives the order, and equal readings give 0.
            return minus(other).compareTo(Duration.ZERO)
        }

        override fun equals(other: Any?): Boolean {
            return other is ValueTimeMark && reading == other.reading
        }

        override fun hashCode(): Int {
            return reading.hashCode()
        }

        override fun toString(): String {
            return "ValueTimeMark(reading=$reading)"
        }

        companion object {
            // Difference of two nanosecond readings; Long.MAX_VALUE and Long.MIN_VALUE stand for infinite readings.
            fun saturatingDiff(reading: Long, otherReading: Long): Duration {
                // Makes sure the start reading has been taken.
                TimeConstants.zero
                val unit = DurationUnit.NANOSECONDS
                // True only for Long.MAX_VALUE and Long.MIN_VALUE, because subtracting 1 wraps
                // MIN_VALUE to MAX_VALUE and "or 1" fills the low bit of MAX_VALUE - 1. An
                // infinite other gives zero when both readings match and the opposite infinity
                // otherwise, so MAX_VALUE as other yields negative infinity.
                if (((otherReading - 1L) or 1L) == Long.MAX_VALUE) {
                    if (reading == otherReading) {
                        return Duration.ZERO
                    }
                    return -(if (otherReading < 0L) -Duration.INFINITE else Duration.INFINITE)
                }
                if (((reading - 1L) or 1L) == Long.MAX_VALUE) {
                    return if (reading < 0L) -Duration.INFINITE else Duration.INFINITE
                }
                val difference = reading - otherReading
                // The subtraction overflowed.
                if (((difference xor reading) and (difference xor otherReading).inv()) < 0L) {
                    val millis = DurationUnit.MILLISECONDS
                    if (unit < millis) {
                        // For nanoseconds this is 1,000,000 per millisecond, and dividing each
                        // reading first keeps both parts in range. Example: readings 9e18 and
                        // -1e18 overflow as a plain difference but give 9e12 - (-1e12) = 1e13
                        // whole milliseconds and a remainder of 0.
                        val unitsPerMilli = 1L.toDuration(millis).toLong(unit)
                        val wholeMillis = reading / unitsPerMilli - otherReading / unitsPerMilli
                        val remainder = reading % unitsPerMilli - otherReading % unitsPerMilli
                        return wholeMillis.toDuration(millis) + remainder.toDuration(unit)
                    }
                    return -(if (difference < 0L) -Duration.INFINITE else Duration.INFINITE)
                }
                return difference.toDuration(unit)
            }
        }
    }
}
