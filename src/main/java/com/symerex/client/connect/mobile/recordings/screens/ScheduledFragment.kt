/*
 * Shows scheduled and recorded recordings as titled rows in a RecyclerView, with a text empty
 * state laid over the same frame. RowSection keeps two parallel lists, the rows and their tags,
 * and RowsAdapter reads both by position, so they must keep the same length and order. Data comes
 * from the parent fragment's ManageRecordingsViewModel when there is a parent:
 * FragmentDataObserver and showRecorded both react to scheduledData, and onResume asks for a
 * refresh. Callers of addRow notify the adapter themselves.
 */
package com.symerex.client.connect.mobile.recordings.screens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppComponent
import app.tiles2.TemplateTileList
import app.tiles2.TileList
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.ManageRecordingsModel
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.mobile.playback.QuotaChangeEvent
import com.symerex.client.connect.mobile.recordings.RecordingActionsPresenter
import com.symerex.client.connect.mobile.recordings.RecordingsSeeAllActivity
import localization.Dictionary
import recordings.FragmentDataObserver

/**
 * The phone's scheduled recordings: rows of scheduled series, single episodes and movies, or an
 * empty state when nothing is scheduled.
 */
class ScheduledFragment : Fragment() {

    /** The rows shown and where they are shown. */
    class RowSection(val recyclerView: RecyclerView, val emptyView: View) {
        /**
         * tags[i] names rows[i]; the adapter reads both lists with the same position.
         */
        val rows: MutableList<TileList> = ArrayList()
        val tags: MutableList<String> = ArrayList()
        var adapter: RowsAdapter? = null

        /** Adds the row under the tag; a row with the same tag is replaced. */
        fun addRow(row: TileList, tag: String) {
            // Example: with tags [a, b], adding under b overwrites rows[1], and adding under c
            // appends at index 2. The size check keeps a tag that has no row from being written
            // past the end of rows.
            val index = tags.indexOf(tag)
            if (index >= 0 && index < rows.size) {
                rows[index] = row
            } else {
                rows.add(row)
                tags.add(tag)
            }
            // The empty view is not hidden here and the adapter is not notified; showRecorded does
            // both after its calls.
            recyclerView.visibility = View.VISIBLE
        }

        /** Shows the empty state instead of the rows. */
        fun showEmptyState() {
            // Both lists are cleared together so that tags keep matching rows.
            rows.clear()
            tags.clear()
            adapter?.notifyDataSetChanged()
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }

    /** One entry per row: its title, then the titles of its recordings. */
    class RowsAdapter(private val section: RowSection) : RecyclerView.Adapter<RowsAdapter.RowHolder>() {
        /**
         * Its child views are built once per holder and reused for whichever row it is bound to
         * next.
         */
        class RowHolder(val layout: LinearLayout) : RecyclerView.ViewHolder(layout) {
            val titleView = TextView(layout.context)
            val itemsView = TextView(layout.context)
            val seeAllView = TextView(layout.context)
            val itemViews = LinearLayout(layout.context)

            init {
                layout.orientation = LinearLayout.VERTICAL
                layout.addView(titleView)
                layout.addView(itemsView)
                layout.addView(seeAllView)
                layout.addView(itemViews)
                itemsView.visibility = View.GONE
                itemViews.orientation = LinearLayout.VERTICAL
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val layout = LinearLayout(parent.context)
            layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RowHolder(layout)
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val row = section.rows[position]
            holder.titleView.text = row.currentTitle
            // A null items list gives empty text, and a null title gives an empty line.
            holder.itemsView.text = row.items?.joinToString("\n") { it.title ?: "" } ?: ""
            // See All lists the row's category; a tap on a recording plays it once the playback checks pass.
            holder.seeAllView.text = holder.layout.context.getString(R.string.module_see_more_title)
            // The listener reads section.tags with the position of this bind; the See All screen
            // gets the row's tag as its data source id.
            holder.seeAllView.setOnClickListener { v ->
                v.context.startActivity(Intent(v.context, RecordingsSeeAllActivity::class.java)
                    .putExtra("data_source_id", section.tags[position]).putExtra("title", row.currentTitle))
            }
            // Holders are recycled, so without this a reused holder would keep the previous row's
            // recordings above the new ones.
            holder.itemViews.removeAllViews()
            row.items?.forEach { item ->
                val itemView = TextView(holder.layout.context)
                itemView.text = item.title
                // A view keeps one click listener, so for series rows the handler set on the next
                // line replaces this one.
                itemView.setOnClickListener { QuotaChangeEvent.launch(it.context as Activity, item, QuotaChangeEvent.logging(TAG), false) }
                // A series, recorded or scheduled, opens the list of its recordings and its options.
                if (section.tags[position] == ManageRecordingsModel.RECORDED_SERIES || section.tags[position] == ManageRecordingsModel.SCHEDULED_SERIES) itemView.setOnClickListener { RecordingActionsPresenter(it.context, null).openSeriesDetails(item, null) }
                holder.itemViews.addView(itemView)
            }
        }

        override fun getItemCount(): Int = section.rows.size
    }

    /**
     * Holds the RowSection, not a RecyclerView adapter; it is null outside the view's lifetime,
     * which showRecorded checks.
     */
    var adapter: RowSection? = null

    val dictionary: Dictionary
        get() = (AppManager.dependencies as AppComponent).getDictionary()

    lateinit var viewModel: ManageRecordingsViewModel

    fun log(message: String) {
        Logger2.getInstance().debug(TAG, message)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        val empty = TextView(inflater.context)
        empty.text = dictionary.getString(R.string.scheduled_tab_empty_state_text)
        empty.visibility = View.GONE
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(empty, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val section = RowSection(list, empty)
        section.adapter = RowsAdapter(section)
        list.adapter = section.adapter
        adapter = section
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside ManageRecordingsFragment this resolves the parent's view model, so both fragments
        // share one instance; shown on its own, the fragment keeps its own.
        val owner = parentFragment ?: this
        viewModel = ViewModelProvider(owner)[ManageRecordingsViewModel::class.java]
        viewModel.scheduledData.observe(viewLifecycleOwner, FragmentDataObserver(this, 0))
        // Each scheduledData change re-adds the recorded rows from the current recordedRecordings
        // value; because addRow replaces by tag, repeated calls do not duplicate them.
        viewModel.scheduledData.observe(viewLifecycleOwner) { showRecorded(viewModel.recordedRecordings.value) }
    }

    /** The recordings are read each time the tab shows, so one made while the user was elsewhere is listed. */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    /** Adds the recorded series and movies as rows after the scheduled ones. */
    fun showRecorded(recorded: ManageRecordingsViewModel.RecordedRecordings?) {
        // Returns when the view is gone, and leaves the screen as it is when nothing is recorded.
        val section = adapter ?: return
        if (recorded == null || (recorded.series.isEmpty() && recorded.movies.isEmpty())) return
        section.emptyView.visibility = View.GONE
        // Both rows are added when either list has items, so with no series and two movies the
        // series row is present but empty.
        section.addRow(TemplateTileList(dictionary.getString(R.string.manage_recordings_series_title), "", "", recorded.series, "poster_horizontal"), "recorded_series")
        section.addRow(TemplateTileList(dictionary.getString(R.string.manage_recordings_movies_title), "", "", recorded.movies, "poster_horizontal"), "recorded_movies")
        section.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Dropping the section makes any later showRecorded call return early.
        adapter = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "ScheduledFragment"
    }
}
