package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The series found by a lookup, in the order found.
 */
class SeriesList(@JvmField val items: List<ContentData>) {
    val size: Int
        get() = items.size

    fun isEmpty(): Boolean = items.isEmpty()
}
