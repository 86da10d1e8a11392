package com.symerex.client.connect.tv.live

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One entry of the live filter list: the filter's name. */
class FilterViewHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView) {
    fun bind(name: String?, selected: Boolean, onClick: View.OnClickListener) {
        nameView.text = name
        nameView.isSelected = selected
        nameView.setOnClickListener(onClick)
    }
}
