/*
 * Builds one row per VID from a platform single-choice item. The row's text joins the VID's
 * non-null carrier, product and version, and the row is checked when the VID equals the one stored
 * as selected in AppPreferences; a tap passes that row's VID to the listener given at
 * construction.
 */
package com.symerex.client.connect.mobile.vidselection

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.rest.data.Vid

/**
 * The rows of the VID list: carrier, product and version of each VID; the selected one is
 * marked. A tap hands the VID to [clickListener].
 */
class VidAdapter(
    private val vids: List<Vid>,
    private val clickListener: OnVidClickListener,
) : RecyclerView.Adapter<VidAdapter.VidHolder>() {

    fun interface OnVidClickListener {
        fun onVidClicked(vid: Vid)
    }

    class VidHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VidHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as TextView
        return VidHolder(view)
    }

    override fun onBindViewHolder(holder: VidHolder, position: Int) {
        val vid = vids[position]
        // Null parts are dropped: carrier "A", no product and version "2" give "A / 2".
        holder.label.text = listOfNotNull(vid.carrier, vid.product, vid.version).joinToString(" / ")
        // The selection is read on each bind, so a changed selection shows only in rows that are
        // bound again.
        val selected = vid == AppPreferences.getInstance().getSelectedVid()
        (holder.label as? android.widget.Checkable)?.isChecked = selected
        holder.label.setOnClickListener { clickListener.onVidClicked(vid) }
    }

    override fun getItemCount(): Int = vids.size
}
