package sorting

import rows.RowItem

/** Orders rows by their position, rows at the same position by title. */
class RowComparator : Comparator<RowItem> {
    override fun compare(first: RowItem, second: RowItem): Int {
        val byPosition = first.position.compareTo(second.position)
        return if (byPosition != 0) byPosition else first.title.compareTo(second.title)
    }
}
