package com.symerex.client.connect.mobile.vidselection

import com.symerex.client.rest.data.Vid

/**
 * The VID choices as the selection screen's callers see them: [Listener] hears which VID was
 * chosen. The rows themselves are drawn by [VidAdapter].
 */
object VideoSelectionAdapter {

    /** Hears the VID the user chose; the default ignores it. */
    interface Listener {
        fun onVideoSelected(vid: Vid) {}
    }

    /** A [VidAdapter] click listener that hands the chosen VID to [listener]. */
    @JvmStatic
    fun clickListenerFor(listener: Listener): VidAdapter.OnVidClickListener =
        VidAdapter.OnVidClickListener { vid -> listener.onVideoSelected(vid) }
}
