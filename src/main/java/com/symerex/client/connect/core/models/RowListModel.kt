package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.ClearFieldsDismissListener
import rows.RowItem
import rx.Observable
import rx.functions.Func2

/**
 * The rows of a screen, in order. [merge] adds rows that came in to the rows already there
 * (ClearFieldsDismissListener kind 14): [rows] is the merged, ordered list.
 */
class RowListModel {

    @JvmField
    val rows: MutableList<RowItem> = ArrayList()

    /** The rows of [existing] and of [added] together, once both are in, without duplicates. */
    @Suppress("UNCHECKED_CAST")
    fun merge(existing: Observable<List<RowItem>>, added: Observable<List<RowItem>>): Observable<List<RowItem>> {
        rows.clear()
        return Observable.zip(existing, added, ClearFieldsDismissListener(this, 14) as Func2<List<RowItem>, List<RowItem>, List<RowItem>>)
    }
}
