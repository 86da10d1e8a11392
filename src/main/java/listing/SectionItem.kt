package listing

import android.view.View
import android.view.ViewGroup
import rows.Row

/** One section of a details screen: [row], drawn by [binder]. */
class SectionItem(@JvmField val row: Row, @JvmField val binder: Binder) {

    /** Makes and fills the view of a section. */
    interface Binder {
        fun createView(parent: ViewGroup): View

        fun bind(row: Row, view: View)
    }
}
