package screens

/** A screen that can be closed from outside, e.g. when the overlay it is goes away. */
interface Screen {
    fun close()
}
