package com.symerex.client.connect.mobile.menu

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of the phone side menu: one title per entry; a tap goes to [listener].
 */
class MenuAdapter(private val listener: Listener?) : RecyclerView.Adapter<MenuAdapter.Holder>() {

    /** An entry of the menu: its title and the route it opens. */
    data class MenuEntry(val title: String, val route: String?)

    /** Told which entry was tapped. */
    interface Listener {
        fun onMenuItemClicked(entry: MenuEntry) {}
    }

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    private val entries = ArrayList<MenuEntry>()

    fun setEntries(items: List<MenuEntry>) {
        entries.clear()
        entries.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        // The menu lies on the drawer's dark background.
        view.setTextColor(Color.WHITE)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = entries[position]
        holder.title.text = entry.title
        holder.title.setOnClickListener { listener?.onMenuItemClicked(entry) }
    }

    override fun getItemCount(): Int = entries.size
}
