/*
 * Shows recent search strings in a list and sends a tapped entry's text to the listener as a
 * submitted search. The adapter keeps its own ArrayList copy of the strings. SearchController
 * replaces that copy's contents directly and then calls notifyDataSetChanged. Rows report
 * themselves disabled, so the only interaction is the click handler on each row's text view.
 */
package com.symerex.client.connect.tv.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.summitbroadband.tv.platform.R

/**
 * Recent Search List Adapter
 */
class RecentSearchAdapter(
    val listener: SearchController.RecentSearchListener,
    recentSearches: List<String>
) : BaseAdapter() {
    val recentSearches: ArrayList<String>

    init {
        // Copying keeps the caller's list separate from the one the controller later clears and
        // refills.
        this.recentSearches = ArrayList(recentSearches)
    }

    override fun getCount(): Int {
        return recentSearches.size
    }

    override fun getItem(position: Int): Any? {
        return recentSearches[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    /**
     * Rows are disabled for list selection; clicks are handled on the text view set up in getView.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }

    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row view is reused; a new row is inflated only when there is none.
        val convertView = convertView
            ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.tv_search_recent_row, parent, false)
        val textView: TextView = convertView.findViewById(R.id.recent_search_row_text)
        textView.setText(recentSearches[position])
        // The submitted query is read from the clicked view's text at click time, not from the
        // position the row was bound with.
        textView.setOnClickListener { view: View? ->
            listener.onSearchSubmitted(
                (view as TextView).text.toString()
            )
        }
        return convertView
    }

    companion object {
        const val DEFAULT_POSITION: Int = 0
    }
}
