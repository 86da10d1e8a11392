package time

// Reading of System.nanoTime taken when this object is first accessed.
object TimeConstants {
    /**
     * Read once, on first access of this object, and never refreshed afterwards.
     */
    val startNanos: Long= System.nanoTime()
    val zero = 0
}
