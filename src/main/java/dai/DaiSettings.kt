package dai

/**
 * Whether dynamic ad insertion is available for a channel.
 */
class DaiSettings(private val available: Boolean) {
    fun isAvailable(): Boolean = available
}
