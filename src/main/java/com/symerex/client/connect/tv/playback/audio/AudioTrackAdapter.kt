package com.symerex.client.connect.tv.playback.audio

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import focus.FocusWatcher

/**
 * The list of audio tracks (their labels) in the TV player's audio popup. The track in use is
 * shown selected, the focused one activated; a click picks a track and tells [onTrackPicked] its
 * index.
 */
class AudioTrackAdapter(private val onTrackPicked: (Int) -> Unit) : AudioTrackPicker.TrackAdapter() {

    private val tracks = ArrayList<String>()

    /** The index of the track in use, or -1. */
    var selectedIndex = -1
        private set

    /** Shows [labels], with the track at [selected] in use. */
    fun setTracks(labels: List<String>, selected: Int) {
        tracks.clear()
        tracks.addAll(labels)
        selectedIndex = if (selected in labels.indices) selected else -1
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = tracks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val view = TextView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.isFocusable = true
        view.isClickable = true
        val holder = TrackViewHolder(view)
        // Focus lights the row up (FocusWatcher kind 2 sets trackView activated).
        view.onFocusChangeListener = FocusWatcher(holder, 2)
        return holder
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        holder.trackView.text = tracks[position]
        holder.trackView.isSelected = position == selectedIndex
        holder.trackView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                val previous = selectedIndex
                selectedIndex = index
                if (previous >= 0) notifyItemChanged(previous)
                notifyItemChanged(index)
                onTrackPicked(index)
            }
        }
    }

    /** One track row. */
    class TrackViewHolder(@JvmField val trackView: TextView) : RecyclerView.ViewHolder(trackView)
}
