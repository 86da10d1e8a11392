/*
 * Lists the user's finished recordings. On view creation it starts one RecordingManager load on an
 * IO thread and handles the result on the main thread. The result replaces the contents of the
 * recordings list, which the adapter reads directly, with only recorded entries mapped to
 * ContentData. The load is cancelled in onDestroyView, so no callback touches views after they are
 * gone. A click asks the navigator, when it is a ChannelItem, to open that content.
 */
package com.symerex.client.connect.tv.settings.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The TV list of the user's recordings (the screen a DVR-only TV opens on): the recorded ones are
 * loaded from the recording service and listed by title; choosing one plays it.
 */
class RecordingsFragment : BaseMenuFragment() {

    companion object {
        const val TAG = "RecordingsFragment"
    }

    /**
     * The adapter holds this same list, so a load refills it in place and notifies rather than
     * building a new adapter.
     */
    private val recordings = ArrayList<ContentData>()
    private var loading: Subscription? = null
    private var emptyView: TextView? = null
    private lateinit var adapter: RecordingsAdapter

    override fun getTitle(): String = "Recordings"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_series_recordings_list, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val list = view.findViewById<RecyclerView>(R.id.shell_recordings_list)
        list.layoutManager = LinearLayoutManager(view.context)
        // The navigator is read at click time; when it is not a ChannelItem the click does
        // nothing.
        adapter = RecordingsAdapter(recordings) { content -> (navigator as? ChannelItem)?.openContent(content, null) }
        list.adapter = adapter
        emptyView = view.findViewById(R.id.shell_recordings_empty)
        emptyView?.setText(R.string.shell_no_recordings_at_all)
        // The empty text only changes visibility once the load ends, either way.
        load()
    }

    override fun onDestroyView() {
        loading?.unsubscribe()
        loading = null
        emptyView = null
        super.onDestroyView()
    }

    private fun load() {
        // Cancelling the earlier load keeps two results from both landing in the list.
        loading?.unsubscribe()
        loading = RecordingManager.loadRecordings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                recordings.clear()
                // Only recorded entries are kept; for example, 5 recordings of which 3 are
                // finished give 3 rows.
                recordings.addAll(list.filter { RecordingUtils.isRecorded(it) }.map { ContentDataMapper.fromRecording(it) })
                // The whole list is replaced, so every row is refreshed.
                adapter.notifyDataSetChanged()
                emptyView?.visibility = if (recordings.isEmpty()) View.VISIBLE else View.GONE
            }, { error ->
                Logger2.getInstance().error(TAG, "Loading recordings failed: {}", error)
                // On failure the list is left unchanged and the empty text is shown.
                emptyView?.visibility = View.VISIBLE
            })
    }

    /** One focusable row per recording: its title. */
    class RecordingsAdapter(
        private val items: List<ContentData>,
        private val onChosen: (ContentData) -> Unit,
    ) : RecyclerView.Adapter<RecordingsAdapter.Holder>() {
        /**
         * The row's root view is the TextView itself.
         */
        class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            /**
             * Rows must be focusable for the D-pad to reach and click them.
             */
            view.isFocusable = true
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val content = items[position]
            holder.title.text = content.getTitle()
            // The handler is set again on each bind, so a recycled row opens the item it now
            // shows.
            holder.title.setOnClickListener { onChosen(content) }
        }

        override fun getItemCount(): Int = items.size
    }
}
