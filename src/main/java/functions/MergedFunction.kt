package functions

/**
 * A two-argument function; kind 17 joins two lists into one new list, the first list's items
 * first, so that reducing per-region channel lists gives all channels in region order.
 */
class MergedFunction(@JvmField val kind: Int) : rx.functions.Func2<Any?, Any?, Any?> {
    override fun call(first: Any?, second: Any?): Any? {
        return when (kind) {
            17 -> {
                val merged = ArrayList<Any?>()
                (first as List<*>?)?.let { merged.addAll(it) }
                (second as List<*>?)?.let { merged.addAll(it) }
                merged
            }
            else -> throw IllegalArgumentException("MergedFunction: unknown kind $kind")
        }
    }
}
