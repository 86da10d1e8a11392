package timeranges

/**
 * Checks on time ranges given as start and end (same unit, end exclusive).
 */
object TimeRanges {
    @JvmStatic
    fun isWithin(time: Long, start: Long, end: Long): Boolean = time >= start && time < end
}
