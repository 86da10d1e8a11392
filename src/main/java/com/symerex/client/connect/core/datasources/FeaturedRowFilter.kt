/*
 * Narrows only the "full_bleed" featured row, passing every other row through unchanged.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import app.core.AppComponent

object FeaturedRowFilter {
    @JvmStatic
    fun filterFeaturedRow(rowName: String, data: List<ContentData>): List<ContentData> =
        if (rowName == "full_bleed") {
            var content = data.asSequence()
            content = content.filter(FullBleedRightsFilter)
            content = content.filter(FullBleedTypeFilter)
            content = content.filter(WallpaperImageFilter)
            content = content.filter(NonProgramFilter)
            // The sequence is lazy, so the four filters run per item only until
            // max_items_in_featured_row survivors are taken; a negative limit makes take throw
            // IllegalArgumentException.
            content = content.take(
                (AppManager.dependencies as AppComponent).getConfiguration().getInt("max_items_in_featured_row")
            )
            content.toList()
        } else {
            data
        }
}
