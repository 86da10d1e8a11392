package callbacks

/** Told the value a setting switch ends with, so the screen can refresh what depends on it. */
fun interface RefreshCallback {
    fun invoke(value: Boolean)
}
