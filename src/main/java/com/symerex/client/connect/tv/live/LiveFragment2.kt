package com.symerex.client.connect.tv.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.epg.LiveFilterStore
import listeners.FilterClickListener

/**
 * The live filter list: every filter of the [LiveFilterStore]; picking one selects it in the
 * store and tells the [listener].
 */
class LiveFragment2 : Fragment() {

    /** What the live screen does when the filter menu is used. */
    interface LiveFragmentListener {
        /** Opens the live page of the filter picked. */
        fun openMenu()

        /** Moves the focus off the filter button. */
        fun hideFilterButton()

        /** A filter was picked: the live page of that filter opens. */
        fun onFilterSelected() {
            openMenu()
        }
    }

    var listener: LiveFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = FilterAdapter(LiveFilterStore.getInstance())
        return list
    }

    private inner class FilterAdapter(val store: LiveFilterStore) : RecyclerView.Adapter<FilterViewHolder>() {
        private val filters: List<Any> = ArrayList<Any>(store.getFilters())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val text = TextView(parent.context)
            text.isFocusable = true
            text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return FilterViewHolder(text)
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            val filter = filters[position] as com.symerex.client.connect.core.epg.LiveFilter
            holder.bind(filter.display_name, filter === store.selectedFilter, FilterClickListener(holder, filters, store, this@LiveFragment2))
        }

        override fun getItemCount(): Int = filters.size
    }
}
