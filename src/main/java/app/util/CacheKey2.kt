package app.util

/** Copies a track collection into a plain list for the track pickers (null gives an empty list). */
object CacheKey2 {
    @JvmStatic
    fun <T> toList(items: Iterable<T>?): List<T> = items?.toList() ?: emptyList()

    @JvmStatic
    fun <T> toList(items: Array<T>?): List<T> = items?.toList() ?: emptyList()
}
