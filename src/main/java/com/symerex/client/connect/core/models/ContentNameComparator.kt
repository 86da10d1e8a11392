/*
 * Sorts ContentData by name through compareValues, which puts a null name before any non-null one.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Orders [ContentData] objects by name.
 */
class ContentNameComparator() : Comparator<ContentData> {
    override fun compare(contentData: ContentData, t1: ContentData): Int =
        compareValues(contentData.name, t1.name)
}
