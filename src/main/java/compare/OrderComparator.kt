package compare

import personalization.RecentsEntry
import vending.VendingEntry

/**
 * Orders the items of a list; the kind says which list. Kind 5 orders recents, most recently
 * created first. The default orders vending entries by offer name, ignoring case, entries
 * without an offer last.
 */
class OrderComparator @JvmOverloads constructor(private val kind: Int = 0) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            5 -> {
                val left = (a as RecentsEntry).item.creation_time
                val right = (b as RecentsEntry).item.creation_time
                right.compareTo(left)
            }
            else -> {
                val left = (a as VendingEntry?)?.item?.data?.name
                val right = (b as VendingEntry?)?.item?.data?.name
                when {
                    left == null && right == null -> 0
                    left == null -> 1
                    right == null -> -1
                    else -> left.compareTo(right, ignoreCase = true)
                }
            }
        }
    }
}
