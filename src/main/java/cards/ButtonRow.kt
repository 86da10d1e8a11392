package cards

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * A module row of buttons (the "button_horizontal" template): one row without a header whose
 * items are the module's buttons.
 */
class ButtonRow(adapter: ObjectAdapter) : ListRow(adapter)
