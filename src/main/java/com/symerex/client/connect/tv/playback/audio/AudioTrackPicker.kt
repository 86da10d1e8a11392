package com.symerex.client.connect.tv.playback.audio

import androidx.recyclerview.widget.RecyclerView

/** The audio track popup of the TV player. */
object AudioTrackPicker {
    /** The adapter of the popup's track list ([AudioTrackAdapter]). */
    abstract class TrackAdapter : RecyclerView.Adapter<AudioTrackAdapter.TrackViewHolder>()
}
