package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

/**
 * One page of a content list: its [items], the index of its first item in the whole list
 * ([offset]), and whether pages follow it ([hasMore]).
 */
class ContentPage(
    @JvmField val items: List<ContentData>,
    @JvmField val offset: Int,
    @JvmField val hasMore: Boolean
)
