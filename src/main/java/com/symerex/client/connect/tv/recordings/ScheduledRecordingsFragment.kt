package com.symerex.client.connect.tv.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.recording.RecordingsFragment

/**
 * A TV page with all the scheduled recordings of one kind (the "See More" of a row of the manage
 * recordings screen): they are read again when the page opens and listed by title; choosing one
 * opens its recording details.
 */
abstract class ScheduledRecordingsFragment : BaseMenuFragment() {

    private val items = ArrayList<ContentData>()
    private lateinit var viewModel: ManageRecordingsViewModel
    private var adapter: RecordingsFragment.RecordingsAdapter? = null
    private var emptyView: TextView? = null

    /** The recordings of the page's kind out of all scheduled ones. */
    abstract fun select(scheduled: ManageRecordingsViewModel.ScheduledRecordings): List<ContentData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ManageRecordingsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_series_recordings_list, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val list = view.findViewById<RecyclerView>(R.id.shell_recordings_list)
        list.layoutManager = LinearLayoutManager(view.context)
        val listAdapter = RecordingsFragment.RecordingsAdapter(items) { content -> open(content) }
        adapter = listAdapter
        list.adapter = listAdapter
        emptyView = view.findViewById(R.id.shell_recordings_empty)
        emptyView?.setText(R.string.scheduled_tab_empty_state_text)
        viewModel.scheduledRecordings.observe(viewLifecycleOwner) { scheduled ->
            items.clear()
            if (scheduled != null) {
                items.addAll(select(scheduled))
            }
            adapter?.notifyDataSetChanged()
            emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.refresh()
    }

    override fun onDestroyView() {
        adapter = null
        emptyView = null
        super.onDestroyView()
    }

    /** Opens the recording details of [content], as the manage recordings screen does. */
    open fun open(content: ContentData) {
        val args = Bundle()
        args.putBoolean("NavigateToRecordingDetails", true)
        args.putInt("RecordingDetailsType", 2)
        (menuNavigator as? ChannelItem)?.openDetails(content, args)
    }
}
