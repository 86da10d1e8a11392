/*
 * Builds a padded vertical section view for a listing row, then fills it on each bind with the
 * row's title followed by one text line per item of a ContentRow.
 */
package binders

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.symerex.client.connect.core.datasources.ContentData
import listing.SectionItem
import rows.ContentRow
import rows.Row

/**
 * Draws a [ContentRow] as a section: its title over one line per item (the item's title).
 */
class ContentRowBinder : SectionItem.Binder {

    override fun createView(parent: ViewGroup): View {
        val section = LinearLayout(parent.context)
        section.orientation = LinearLayout.VERTICAL
        // 12 dp in pixels; a density of 2.0 gives 24 px on every side.
        val pad = (12 * parent.resources.displayMetrics.density).toInt()
        section.setPadding(pad, pad, pad, pad)
        section.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return section
    }

    override fun bind(row: Row, view: View) {
        val section = view as LinearLayout
        // Drops the lines of a row bound earlier, so a reused view does not stack them.
        section.removeAllViews()
        val title = TextView(section.context)
        title.text = row.title
        section.addView(title)
        // A row that is not a ContentRow shows only its title.
        val items = (row as? ContentRow)?.items ?: emptyList<Any?>()
        for (item in items) {
            val line = TextView(section.context)
            // Other items show their toString, and a null item shows an empty line.
            line.text = (item as? ContentData)?.getTitle() ?: item?.toString() ?: ""
            section.addView(line)
        }
    }
}
