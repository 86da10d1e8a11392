/*
 * Compares ContentData by name only, with compareValues, so items with a null name sort first.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Orders [ContentData] objects by name.
 */
class ContentRankComparator : Comparator<ContentData> {
    override fun compare(contentData: ContentData, t1: ContentData): Int =
        compareValues(contentData.name, t1.name)
}
