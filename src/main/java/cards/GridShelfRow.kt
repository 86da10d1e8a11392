package cards

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A module row laid out as a grid shelf: InfoRowPresenterSelector shows it with the grid
 * presenter (a shelf with a header and a row margin).
 */
class GridShelfRow : ListRow {
    constructor(header: HeaderItem?, adapter: ObjectAdapter) : super(header, adapter)
    constructor(adapter: ObjectAdapter) : super(adapter)
}
