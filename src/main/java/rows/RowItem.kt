package rows

/**
 * One row of a screen's row list: [id] names it (two items with the same id are the same row),
 * [position] is where it goes in the list and [title] heads it.
 */
data class RowItem(val id: String, val title: String, val position: Int)
