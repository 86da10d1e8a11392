package cards

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A module row shown as a horizontal grid without a header: InfoRowPresenterSelector shows it
 * with the horizontal grid presenter.
 */
class HorizontalGridRow : ListRow {
    constructor(header: HeaderItem?, adapter: ObjectAdapter) : super(header, adapter)
    constructor(adapter: ObjectAdapter) : super(adapter)
}
