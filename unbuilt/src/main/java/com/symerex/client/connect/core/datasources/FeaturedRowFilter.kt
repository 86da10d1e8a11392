package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import dependencies.AppDependencies

object FeaturedRowFilter {
    @JvmStatic
    fun filterFeaturedRow(rowName: String, data: List<ContentData>): List<ContentData> =
        if (rowName == "full_bleed") {
            var content = data.asSequence()
            content = content.filter(DataSourceFilter.FilterForFullBleed1.instance)
            content = content.filter(DataSourceFilter.FilterForFullBleed2.instance)
            content = content.filter(DataSourceFilter.FilterForFullBleed3.instance)
            content = content.filter(DataSourceFilter.FilterForFullBleed4.instance)
            // The cap applies after all four filters, so only items that passed them count toward
            // it. Because the sequence is lazy, filtering stops once the cap is reached.
            content = content.take(
                (AppManager.dependencies as AppDependencies).getConfiguration().getInt("max_items_in_featured_row")
            )
            content.toList()
        } else {
            data
        }
}
