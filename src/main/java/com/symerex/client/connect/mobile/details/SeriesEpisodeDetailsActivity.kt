/*
 * Builds a RecyclerView as the whole screen, then calls reload, which asks RecordingUtils for the
 * series' episodes and gives the list to EpisodeAdapter, which swaps its list and redraws every
 * row.
 */
package com.symerex.client.connect.mobile.details

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils

/**
 * The episodes of one series that the user has recorded ([EXTRA_SERIES_ID] names the series), one
 * line each. [reload] reads them again, as after a recording changed.
 */
class SeriesEpisodeDetailsActivity : FragmentActivity() {

    private val adapter = EpisodeAdapter()

    /**
     * Read from the launching intent on each access; when the extra is missing it is null, and
     * that null goes to getRecordedEpisodes as is.
     */
    private val seriesId: String?
        get() = intent?.getStringExtra(EXTRA_SERIES_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setContentView(list)
        reload()
    }

    /** Reads the series' recorded episodes again and shows them. */
    fun reload() {
        adapter.setEpisodes(RecordingUtils.getRecordedEpisodes(seriesId))
    }

    private class EpisodeAdapter : RecyclerView.Adapter<EpisodeAdapter.Holder>() {
        /**
         * Starts empty, so getItemCount is 0 until the first reload.
         */
        private var episodes: List<ContentData> = emptyList()

        fun setEpisodes(episodes: List<ContentData>) {
            this.episodes = episodes
            notifyDataSetChanged()
        }

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): Holder {
            val text = TextView(parent.context)
            /**
             * 12 density-independent pixels turned into pixels, e.g. density 2.0 gives 24 px on
             * every side.
             */
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            text.setPadding(pad, pad, pad, pad)
            return Holder(text)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A null title shows as an empty row rather than failing.
            holder.text.text = episodes[position].getTitle() ?: ""
        }

        override fun getItemCount(): Int = episodes.size
    }

    companion object {
        const val EXTRA_SERIES_ID = "series_id"
    }
}
