package availability

/**
 * Availability filters of searches.
 */
object AvailabilityUtils {

    /** Only content that can be watched now or later, not content whose window has passed. */
    const val AVAILABLE = "available,upcoming"

    @JvmStatic
    fun getAvailabilityFilter(): String = AVAILABLE
}
