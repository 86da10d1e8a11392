package com.symerex.client.connect.mobile

import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The adapter of a mobile content grid: it shows [items] (the screen's list, not a copy) and
 * passes a click on an item to [clickListener].
 */
abstract class ContentAdapter(@JvmField val items: MutableList<ContentData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Told which item (by adapter position) was clicked. */
    fun interface ClickListener {
        fun onContentClicked(position: Int, content: ContentData)
    }

    @JvmField
    var clickListener: ClickListener? = null

    fun getItem(index: Int): ContentData? = items.getOrNull(index)

    override fun getItemCount(): Int = items.size

    /** The number of items shown (the same as [getItemCount]). */
    fun itemCount(): Int = items.size

    /** An item was clicked; the click listener is told. */
    open fun onContentClicked(position: Int, content: ContentData) {
        clickListener?.onContentClicked(position, content)
    }
}
